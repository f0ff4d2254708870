package fr.seltatix.lavoisier.xpath.custom.schema;

/**
 * Implementing this interface gives every schema class unqualified access to NS for its element
 * annotations.
 */
public interface _Abstract
{
	/** target namespace of the xsd schema */
	public static final String NS = "http://software.seltatix.fr/lavoisier/functions.xsd";
}
