package fr.seltatix.lavoisier.template.preprocess;

import fr.seltatix.lavoisier.xpath.helpers.XSLTemplatesFactory;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * One stylesheet of the classpath, applied to DOM nodes.
 */
public class XSLTransformer
{
	private final String m_stylesheet;

	/**
	 * @param stylesheet the classpath resource, from the root ("/xsl/...")
	 */
	public XSLTransformer(String stylesheet)
	{
		m_stylesheet = stylesheet.startsWith("/") ? stylesheet.substring(1) : stylesheet;
	}

	/**
	 * The stylesheet is compiled at the first call; the result is a new document.
	 */
	public Document transform(Node input) throws TransformerException, ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document result = factory.newDocumentBuilder().newDocument();
		XSLTemplatesFactory.create(m_stylesheet).newTransformer().transform(new DOMSource(input), new DOMResult(result));
		return result;
	}
}
