/*
 * Describes one custom XPath function bound from the functions schema by JAXB: its required name,
 * a required eval expression, an optional variant used without the last argument, and optional
 * argument elements. Each eval string is compiled into a dom4j XPath when set, and the getters
 * return that expression's text, or null if it was never set.
 */
package fr.seltatix.lavoisier.xpath.custom.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

public class _Function implements _Abstract
{
	@XmlAttribute(required=true)
	public String name;
	
	private XPath m_eval;
	@XmlAttribute(required=true)
	public void setEval(String eval)
	{
		// The expression is compiled here, so invalid XPath syntax fails while the attribute is
		// being set.
		m_eval = DocumentHelper.createXPath(eval);
	}	
	public String getEval()
	{
		return m_eval!=null ? m_eval.getText() : null;
	}
	
	private XPath m_evalWithoutLastArgument;
	@XmlAttribute(required=false, name="eval-without-last-argument")
	public void setEvalWithoutLastArgument(String evalWithoutLastArgument)
	{
		m_evalWithoutLastArgument = DocumentHelper.createXPath(evalWithoutLastArgument);
	}	
	public String getEvalWithoutLastArgument()
	{
		return m_evalWithoutLastArgument!=null ? m_evalWithoutLastArgument.getText() : null;
	}
	
	@XmlElement(namespace=NS, required=false)
	public String[] argument;
}
