/*
 * Holds the text content of a GraphML default element.
 */
package fr.seltatix.lavoisier.connector.lang;

import javax.xml.bind.annotation.XmlValue;

public class _default
{

	@XmlValue
	public String text;

}
