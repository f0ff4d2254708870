/*
 * Base for the Lavoisier functions: shared entries namespace and element names, no namespace, and
 * a name derived from the class.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.AbstractFunction;

import org.dom4j.Namespace;
import org.dom4j.QName;

public abstract class AbstractLavoisierFunction extends AbstractFunction
{
	protected static final Namespace NS = new Namespace("e","http://software.seltatix.fr/lavoisier/entries.xsd");
	protected static final QName ENTRIES = new QName("entries",NS);
	protected static final QName ENTRY = new QName("entry",NS);
	protected static final QName KEY = new QName("key",NS);
	
	@Override
	public String getNamespace() { return null; }
	
	/**
	 * Strips "Function" from the class name and lowercases the rest, so AposFunction is called
	 * apos.
	 */
	@Override
	public String getName() { return getClass().getSimpleName().replace("Function", "").toLowerCase(); }
}
