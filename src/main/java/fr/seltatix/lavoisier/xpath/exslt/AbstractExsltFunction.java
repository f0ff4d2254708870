/*
 * Base class for the EXSLT functions, storing the namespace URI and local name returned by the
 * getters. It also converts DOM results into dom4j nodes for subclasses.
 */
package fr.seltatix.lavoisier.xpath.exslt;

import exslt.org.Dom4jNodeFactory;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.FunctionCallException;
import org.w3c.dom.NodeList;

public abstract class AbstractExsltFunction extends AbstractFunction
{
	private String m_namespace;
	private String m_name;
	
	public AbstractExsltFunction(String namespace, String name)
	{
		m_namespace = namespace;
		m_name = name;
	}
	
	@Override
	public String getNamespace()
	{
		return m_namespace;
	}
	
	@Override
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * Converts each W3C DOM node in order with a new Dom4jNodeFactory and returns the dom4j nodes
	 * in a list sized to the input. An empty NodeList gives an empty list.
	 */
	protected List<org.dom4j.Node> toDOM4J(NodeList domList) throws FunctionCallException
	{
		Dom4jNodeFactory factory = new Dom4jNodeFactory();
		List<org.dom4j.Node> dom4jList = new ArrayList<org.dom4j.Node>(domList.getLength());
		for (int i=0; i<domList.getLength(); i++) {
			org.w3c.dom.Node dom = domList.item(i);
			org.dom4j.Node dom4j = factory.toDOM4J(dom);
			dom4jList.add(dom4j);
		}
		return dom4jList;
	}
}
