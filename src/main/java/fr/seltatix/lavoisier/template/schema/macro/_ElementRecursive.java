package fr.seltatix.lavoisier.template.schema.macro;

import fr.seltatix.lavoisier.template.schema.commons._Namespace;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * LAVOISIER class to navigate for an XML element which is recursive.
 */
public class _ElementRecursive implements _Namespace {

	@XmlAttribute(name="count", required=true /*NOT OPTIONAL*/ )
	public Integer count;
	/**
	 * Stays 1 when absent; JAXB only assigns attributes present in the document.
	 */
	@XmlAttribute(name="ancestor", required=false /*OPTIONAL*/ )
	public Integer ancestor = 1;

}
