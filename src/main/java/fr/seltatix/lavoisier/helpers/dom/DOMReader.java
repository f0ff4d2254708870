/*
 * Replays a W3C DOM tree as SAX-style events on an XMLEventHandler. read walks the tree by hand:
 * it turns xmlns attributes into prefix mappings around each element, passes the other attributes
 * with the start tag, and forwards child elements, text and comments. Other node types, such as
 * CDATA sections and processing instructions, produce no events. readNoDebug reaches the same
 * handler through an identity Transformer writing to a SAXResult, with transformer error reporting
 * silenced.
 */
package fr.seltatix.lavoisier.helpers.dom;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DOMReader
{
	public static void read(Document document, XMLEventHandler out)
	throws SAXException
	{
		out.startDocument();
		// Only the document element is walked, so comments or processing instructions outside it
		// produce no events.
		read(document.getDocumentElement(), out);
		out.endDocument();
	}

	public static void read(Element element, XMLEventHandler out)
	throws SAXException
	{
		NamedNodeMap domAttrs = element.getAttributes();
		AttributesImpl saxAttrs = new AttributesImpl();
		for (int i=0; i<domAttrs.getLength(); i++)
		{
			Attr attr = (Attr)domAttrs.item(i);
			String attrNamespaceURI = attr.getNamespaceURI();
			// DOM level 1 nodes have no local name, so the full name is used instead.
			String attrLocalName = attr.getLocalName() != null ? attr.getLocalName() : attr.getName();
			String attrQName = attr.getName();
			String attrValue = attr.getValue();
			// namespace declarations are reported as prefix mappings, not as attributes
			if ("xmlns".equals(attrLocalName))
			{
				// A plain xmlns attribute declares the default namespace, which SAX reports under
				// the empty prefix.
				out.startPrefixMapping("", attrValue);
			}
			else if (attrQName.startsWith("xmlns:"))
			{
				// Removing the six characters of "xmlns:" leaves the prefix, e.g. "xmlns:xs" maps
				// "xs".
				out.startPrefixMapping(attrQName.substring(6), attrValue);
			}
			else
			{
				// The DOM carries no attribute type here, so every attribute is reported as CDATA.
				saxAttrs.addAttribute(attrNamespaceURI, attrLocalName, attrQName, "CDATA", attrValue);
			}
		}

		String namespace = element.getNamespaceURI();
		String localName = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
		String qName = element.getNodeName();
		out.startElement(namespace, localName, qName, saxAttrs);

		NodeList childs = element.getChildNodes();
		for (int i=0; i<childs.getLength() ; i++)
		{
			Node child = childs.item(i);
			switch (child.getNodeType())
			{
			case Node.ELEMENT_NODE :
				read((Element)child, out);
				break;
			case Node.TEXT_NODE :
				// Each text node is sent whole in a single characters call.
				char[] text = child.getNodeValue().toCharArray();
				out.characters(text, 0, text.length);
				break;
			case Node.COMMENT_NODE :
				char[] comment = child.getNodeValue().toCharArray();
				out.comment(comment, 0, comment.length);
				break;
			}
		}

		out.endElement(namespace, localName, qName);

		// A second pass over the same attributes closes, after endElement, each mapping opened
		// before startElement, so handlers see a balanced start and end pair for every prefix.
		for (int i=0; i<domAttrs.getLength(); i++)
		{
			Attr attr = (Attr)domAttrs.item(i);
			String attrNamespaceURI = attr.getNamespaceURI();
			String attrLocalName = attr.getLocalName() != null ? attr.getLocalName() : attr.getName();
			if ("xmlns".equals(attrLocalName))
			{
				out.endPrefixMapping("");
			}
			else if (attr.getName().startsWith("xmlns:"))
			{
				out.endPrefixMapping(attr.getName().substring(6));
			}
		}
	}

	public static void readNoDebug(Element element, XMLEventHandler out)
	throws SAXException
	{
		try
		{
			// A transformer made without a stylesheet copies its source unchanged into the result.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The empty methods stop warnings and errors from being reported to the default
			// listener.
			t.setErrorListener(new ErrorListener()
			{
				public void warning(TransformerException e)
				throws TransformerException
				{
				}
				public void error(TransformerException e)
				throws TransformerException
				{
				}
				public void fatalError(TransformerException e)
				throws TransformerException
				{
				}
			});
			t.transform(new DOMSource(element), new SAXResult(out));
		}
		catch (Exception e)
		{
			// Any failure, including a checked TransformerException, reaches the caller wrapped in
			// a SAXException.
			throw new SAXException(e);
		}
	}
}
