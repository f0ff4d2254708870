package fr.seltatix.lavoisier.configuration.rendering;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * View renderer field: one labelled value, selected from the view's root by an XPath.
 */
public class _Field
{
	@XmlAttribute ( required=true ) public String label ;
	@XmlAttribute ( required=true ) public String xpath ;

	public String getRelativeXPath ()
	{
		return xpath ;
	}
}
