package exslt.org;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.DOMReader;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns the W3C DOM nodes that the EXSLT library of the JDK returns into dom4j nodes, so that the
 * extension functions give node-sets back to the dom4j XPath engine.
 */
public class Dom4jNodeFactory
{
	public org.dom4j.Node toDOM4J(Node node)
	{
		// nodes made by the dom4j DOM factory (the arguments given to the library) are dom4j nodes
		if (node instanceof org.dom4j.Node)
			return (org.dom4j.Node) node;
		
		switch (node.getNodeType())
		{
			case Node.DOCUMENT_NODE:
				return new DOMReader().read((org.w3c.dom.Document) node);
			case Node.ELEMENT_NODE:
			{
				Element element = DocumentHelper.createElement(qName(node));
				NamedNodeMap attributes = node.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
					element.add(toDOM4J(attributes.item(i)));
				NodeList children = node.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
					element.add(toDOM4J(children.item(i)));
				return element;
			}
			case Node.ATTRIBUTE_NODE:
				return DocumentHelper.createAttribute(null, qName(node), node.getNodeValue());
			case Node.COMMENT_NODE:
				return DocumentHelper.createComment(node.getNodeValue());
			case Node.PROCESSING_INSTRUCTION_NODE:
				return DocumentHelper.createProcessingInstruction(node.getNodeName(), node.getNodeValue());
			default:
				// text, CDATA and the kinds that only hold text
				return DocumentHelper.createText(node.getTextContent());
		}
	}
	
	private static QName qName(Node node)
	{
		return QName.get(node.getNodeName(), node.getNamespaceURI());
	}
}
