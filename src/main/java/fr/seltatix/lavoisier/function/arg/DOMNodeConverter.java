/*
 * Converts dom4j nodes into W3C DOM nodes by deep-copying them through dom4j's DOM-backed factory;
 * any other object is first wrapped as a text node holding its string form. create looks in a map
 * keyed by the source node and returns the copy made for it before, or else calls the recursive
 * clone with no parent and stores the result. clone dispatches on node type. For an element it
 * first builds the copy, then clones each kept child with that copy as parent, so cloned
 * attributes are attached to it. An unhandled node type raises a FunctionCallException.
 */
package fr.seltatix.lavoisier.function.arg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.ProcessingInstruction;
import org.dom4j.dom.DOMDocumentFactory;
import org.jaxen.FunctionCallException;

public class DOMNodeConverter
{
	// Map of DOM4j/W3C node pairs
	private Map<Node,org.w3c.dom.Node> m_map;

	public DOMNodeConverter()
	{
		m_map = new HashMap<Node,org.w3c.dom.Node>();
	}

	/**
	 * Utility method to wrap an object into a node.
	 * @param obj Object
	 * @return Node containing the string representation of the object
	 */
	@SuppressWarnings("unchecked")
	public org.w3c.dom.Node create(Object obj)
	throws FunctionCallException
	{
		Node dom4jNode;
		if(obj instanceof Node)
		{
			dom4jNode = (Node)obj;
		}
		else
		{
			dom4jNode = DocumentHelper.createText(obj.toString());
		}

		if(m_map.containsKey(dom4jNode))
		{
			return m_map.get(dom4jNode);
		}

		// The cast holds because FACTORY builds dom4j nodes that also implement the W3C DOM
		// interfaces.
		org.w3c.dom.Node domNode = (org.w3c.dom.Node)clone(null, dom4jNode);
		m_map.put(dom4jNode, domNode);
		return domNode;
	}
	
	/**
	 * Shared by every clone call, so each node in a copied tree comes from the same DOM-backed
	 * factory.
	 */
	private static final DocumentFactory FACTORY = DOMDocumentFactory.getInstance();
	@SuppressWarnings("unchecked")
	private static Node clone(Element parent, Node node)
	throws FunctionCallException
	{
		switch(node.getNodeType())
		{
			case Node.ELEMENT_NODE:
			{
				Element e = (Element)node;
				List<Node> children = new ArrayList<Node>();
				// Attributes are cloned first, then child elements and text in document order.
				// Comments, processing instructions and namespace declarations are left out: the
				// functions read the string value of the copy from all of its child nodes.
				children.addAll(e.attributes());
				for (Node child : e.content())
				{
					switch (child.getNodeType())
					{
						case Node.ELEMENT_NODE:
						case Node.TEXT_NODE:
						case Node.CDATA_SECTION_NODE:
							children.add(child);
							break;
						case Node.ENTITY_REFERENCE_NODE:
							// An entity reference becomes a plain text node holding its text, so
							// its value still counts toward the element's string value.
							children.add(FACTORY.createText(child.getText()));
							break;
					}
				}
				Element element = FACTORY.createElement(((Element)node).getQName());
				for(Node child : children)
				{
					// Passing the new element as parent lets an attribute clone be created already
					// bound to its owner element.
					element.add(clone(element, child));
				}
				return element;
			}
			case Node.ATTRIBUTE_NODE:
			{
				Attribute attribute = (Attribute)node;
				return FACTORY.createAttribute(parent, attribute.getQName(), attribute.getValue());
			}
			case Node.TEXT_NODE:
			{
				return FACTORY.createText(node.getText());
			}
			case Node.CDATA_SECTION_NODE:
			{
				return FACTORY.createCDATA(node.getText());
			}
			case Node.COMMENT_NODE:
			{
				return FACTORY.createComment(node.getText());
			}
			case Node.PROCESSING_INSTRUCTION_NODE:
			{
				ProcessingInstruction pi = (ProcessingInstruction)node;
				return FACTORY.createProcessingInstruction(pi.getTarget(), pi.getValues());
			}
			case Node.NAMESPACE_NODE:
			{
				Namespace namespace = (Namespace)node;
				return FACTORY.createNamespace(namespace.getPrefix(), namespace.getURI());
			}
			case Node.DOCUMENT_NODE:
			{
				Document doc = DOMDocumentFactory.getInstance().createDocument();
				// Only the root element is carried into the copied document.
				doc.setRootElement((Element)clone(null, ((Document)node).getRootElement()));
				return doc;
			}
			default:
			{
				throw new FunctionCallException("Unknown node type: "+node.getClass());
			}
		}
	}		
}
