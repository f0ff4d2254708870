package fr.seltatix.lavoisier.connector.lang;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/** A GraphML key element, declaring a data key with its target element type,
 * optional attribute name and type, and an optional default value.
 */
public class key
{

	@XmlAttribute(required = true)
	public String id;

	/**
	 * "for" is a Java keyword, so the field is renamed and mapped back by name.
	 */
	@XmlAttribute(required = true, name = "for")
	public String _for;

	@XmlAttribute(required = false, name = "attr.name")
	public String attr_name;

	@XmlAttribute(required = false, name = "attr.type")
	public String attr_type;

	/**
	 * Same renaming, since "default" is also a Java keyword.
	 */
	@XmlElement(required= false, name= "default", namespace = graphml.NS)
	public _default _default;

}
