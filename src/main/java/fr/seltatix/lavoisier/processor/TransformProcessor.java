/*
 * Filters and renames a SAX stream by walking a template tree in step with the input elements. The
 * template, read once at init, is hung under a synthetic root at each document start. startElement
 * descends to the template child with the same qualified name, and endElement climbs back, so
 * m_current mirrors the input path. Input elements the template lacks start an ignored subtree
 * counted by m_depth. Elements, text and comments pass only while m_depth is zero and the current
 * template node has a tag attribute, optionally wrapped by a parent-tag element.
 */
package fr.seltatix.lavoisier.processor;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This adaptor transforms the XML data.
 * It follows a given template to determine what data to keep and how to organize it.
 */
public class TransformProcessor extends ProcessorWithRelativePath
{
	private static final Namespace NS = new Namespace("", "http://software.seltatix.fr/lavoisier/application.xsd");
	private static final QName TAG = new QName("tag", NS);
	private static final QName PARENT_TAG = new QName("parent-tag", NS);
	private static final Parameter<Xml> P_TEMPLATE = Parameter.xml("template", "The skeleton of input XML, with additional 'name' attributes for kept elements");
	
	public String getDescription() {
		return "This adaptor transforms the XML data";
	}
	
	public Parameter[] getUsage() {
		return new Parameter[] {
			P_TEMPLATE
		};
	}
	
	/**
	 * The configured template root; the same element is reused for every document.
	 */
	private Element m_template;
	/**
	 * Template node for the innermost input element reached so far; null between documents.
	 */
	private Element m_current;
	/**
	 * Nesting count inside an input subtree the template does not describe; zero means the input
	 * is still on the template path.
	 */
	private int m_depth;

	public void init(String viewId, Configuration configuration) throws Exception {
		m_template = P_TEMPLATE.getValue(configuration).getElement();
	}

	public void startDocument(ContentAndLexicalHandlers out) throws SAXException {
		m_current = DocumentHelper.createElement("root");
		// A dom4j node can have only one parent, so the template is detached from its previous
		// root before it is added to the new one.
		m_template.detach();
		// The synthetic root makes the template element itself the child that the document's top
		// input element must match.
		m_current.add(m_template);
		m_depth = 0;
		out.startDocument();
	}

	public void endDocument(ContentAndLexicalHandlers out) throws SAXException {
		m_current = null;
		m_depth = 0;
		out.endDocument();
	}

	public void startElement(
			ContentAndLexicalHandlers out,
			int state,
			Element current,
			Set<Integer> selectedAttributes,
			String ns, 
			String localName, 
			String qName, 
			Attributes attributes
	)
	throws SAXException
	{
		if (current == null)
		{
			throw new SAXException("Processor "+TransformProcessor.class.getSimpleName()+" requires match='//*'");
		}
		if (m_depth > 0)
		{
			m_depth ++;
		}
		else
		{
			// Example: with template <a><b tag="item"/></a>, input <a> moves to a and <b> moves to
			// b, while a sibling <c> finds no child and sets m_depth to 1.
			Element child = m_current.element(current.getQName());
			if (child != null)
			{
				m_current = child;
			}
			else
			{
				m_depth = 1;
			}
		}
		// The parent-tag wrapper has no attributes, opens before the element and closes after it;
		// an empty value reuses the input name.
		String parent_name = m_current.attributeValue(PARENT_TAG);
		if (m_depth == 0 && parent_name != null)
		{
			if (parent_name.equals(""))
			{
				out.startElement(ns, localName, qName, new AttributesImpl());
			}
			else
			{
				out.startElement("", parent_name, parent_name, new AttributesImpl());
			}
		}
		String name = m_current.attributeValue(TAG);
		if (m_depth == 0 && name != null)
		{
			if (name.equals(""))
			{
				out.startElement(ns, localName, qName, attributes);
			}
			else
			{
				// A non-empty tag renames the element with no namespace but keeps the input
				// attributes.
				out.startElement("", name, name, attributes);
			}
		}
	}

	public void endElement(
			ContentAndLexicalHandlers out,
			int state,
			Element current,
			String ns, 
			String localName, 
			String qName
	)
	throws SAXException
	{
		// Closing mirrors startElement in reverse order: the tag element, then the wrapper, then
		// the depth or template position, so both checks still see this element's node.
		String name = m_current.attributeValue(TAG);
		if (m_depth == 0 && name != null)
		{
			if (name.equals(""))
			{
				out.endElement(ns, localName, qName);
			}
			else
			{
				out.endElement("", name, name);
			}
		}
		String parent_name = m_current.attributeValue(PARENT_TAG);
		if (m_depth == 0 && parent_name != null)
		{
			if (parent_name.equals(""))
			{
				out.endElement(ns, localName, qName);
			}
			else
			{
				out.endElement("", parent_name, parent_name);
			}
		}
		if (m_depth > 0)
		{
			m_depth --;
		}
		else
		{
			m_current = m_current.getParent();
		}
	}

	public void characters(
			ContentAndLexicalHandlers out,
			int state,
			Text current,
			char[] ch, 
			int start, 
			int length
	)
	throws SAXException
	{
		String name = m_current.attributeValue(TAG);
		if (m_depth == 0 && name != null)
		{
			out.characters(ch, start, length);
		}
	}

	
	public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length
	)
	throws SAXException
	{
		String name = m_current.attributeValue(TAG);
		if (m_depth == 0 && name != null)
		{
			out.comment(ch, start, length);
		}
	}

	/**
	 * Uses the same test as characters and comment to tell the caller whether events are being
	 * passed on.
	 */
	public boolean forwardXMLEvent(int state)
	{
		String name = m_current.attributeValue(TAG);
		return m_depth == 0 && name != null;
	}
}
