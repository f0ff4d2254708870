/*
 * Binds one namespace element: the prefix attribute and the URI text content.
 */
package fr.seltatix.lavoisier.xpath.custom.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class _Namespace implements _Abstract
{
	@XmlAttribute(required=true)
	public String prefix;
	
	@XmlValue
	public String uri;
}
