package fr.seltatix.lavoisier.xpath.absolute.engine;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPathNodeHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.XPath;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Dump the document to an output handler starting from selected elements.
 * <p/>
 * Following fields:<ul>
 * <li>{@link #m_handler} event handler
 * <li>{@link #m_xpathEngine} xpath engine for elements selection. </ul>
 */
public class Dom4jWriter
{
  /**
   * Receives every replayed event together with the selection state computed here.
   */
  private XPathNodeHandler  m_handler;
  private XPath             m_xpathEngine;

  /**
   * Constructor specifying the event handler and the xpath engine.
   * 
   * @param handler the event handler
   * @param xpath the xpath engine
   */
  public Dom4jWriter(XPathNodeHandler handler, XPath xpath)
  {
    m_handler = handler;
    m_xpathEngine = xpath;
  }

  /**
   * Dump the document to an output handler
   * 
   * @param out the output handler
   * @param current the root element
   * @throws SAXException
   */
  public void dump(ContentAndLexicalHandlers out, Element current) throws SAXException
  {
    // hash codes of the selected nodes, by node type
    List<Integer> elements = new ArrayList<Integer>();
    List<Integer> attributes = new ArrayList<Integer>();
    List<Integer> texts = new ArrayList<Integer>();

    // find all nodes selected by the xpath engine
    List<Node> selectedNodes = m_xpathEngine.selectNodes(current);

    // Selection is computed over the whole tree before any event is sent, so a comment or an
    // unsupported node type aborts the dump with no output at all.
    for (Node s : selectedNodes)
    {
      switch (s.getNodeType())
      {
        case Node.ELEMENT_NODE:
        {
          // Membership is later tested by hashCode value, so the lists hold hash codes rather than
          // node references.
          elements.add(s.hashCode());
          break;
        }
        case Node.ATTRIBUTE_NODE:
        {
          attributes.add(s.hashCode());
          break;
        }
        case Node.COMMENT_NODE:
        {
          throw new SAXException("Selecting a comment node is supported only in pure streaming mode");
        }
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
        {
          // CDATA sections are handled like text
          texts.add(s.hashCode());
          break;
        }
        default:
          throw new SAXException("Unsupported XPath selection type: " + s.getNodeTypeName());
      }
    }
    // Replay starts at state 0, meaning no selected ancestor.
    dump(out, 0, current, elements, attributes, texts);
  }

  /**
   * Dump an element, its attributes, its children and its text.
   * 
   * @param out the handler
   * @param state the current state in the xpath engine
   * @param current the element to dump
   * @param elements hash codes of the selected elements
   * @param attributes hash codes of the selected attributes
   * @param texts hash codes of the selected texts
   * @throws SAXException
   */
  private void dump(ContentAndLexicalHandlers out,
                    int state,
                    Element current,
                    List<Integer> elements,
                    List<Integer> attributes,
                    List<Integer> texts)
      throws SAXException
  {
    // State 0 means no selected ancestor, 1 marks a selected element, and each level below adds 1.
    // Example: a selected element gets 1, its child 2 and its grandchild 3, unless that child is
    // itself selected, which resets it to 1.
    int newState;
    if (elements.contains(current.hashCode()))
    {
      newState = 1;
    }
    else if (state >= 1)
    {
      newState = state + 1;
    }
    else
    {
      // part of children selection only
      newState = state;
    }

    // Holds positions in saxAttributes, not hash codes, so the handler can pick selected
    // attributes by index.
    Set<Integer> selectedAttributes = new HashSet<Integer>();
    AttributesImpl saxAttributes = new AttributesImpl();

    List<Attribute> dom4jAttributes = current.attributes();
    for (int i = 0; i < dom4jAttributes.size(); i++)
    {
      Attribute attribute = dom4jAttributes.get(i);
      // Every attribute is passed on, selected or not, and its type is always reported as CDATA.
      saxAttributes.addAttribute(attribute.getNamespaceURI(), attribute.getName(), attribute.getQualifiedName(), "CDATA", attribute.getValue());
      if (attributes.contains(attribute.hashCode()))
      {
        selectedAttributes.add(new Integer(i));
      }
    }

    m_handler.startElement(out, newState, current, selectedAttributes, current.getNamespaceURI(), current.getName(),
                           current.getQualifiedName(), saxAttributes);

    // children start

    if (current.elements().size() > 0)
    {
      // Depth-first recursion keeps each child's events between this element's start and end.
      for (Iterator<Element> it = current.elements().iterator(); it.hasNext();)
      {
        dump(out, newState, it.next(), elements, attributes, texts);
      }
    }

    // With no text selected anywhere, the element's text goes out as one characters event after
    // all child elements, so its place among the children is not kept. Empty text sends nothing.
    if (texts.isEmpty())
    {
      // rebuild text as an aggregate
      String text = current.getText();
      if (text.length() > 0)
      {
        dump(out, newState, text);
      }
    }
    else
    {
      // Otherwise each text child is sent on its own, still after the child elements.
      for (Iterator<?> i = current.selectNodes("text()").iterator(); i.hasNext();)
      {
        Text text = (Text)i.next();
        dump(out, newState, text, texts);
      }
    }

    // children end

    m_handler.endElement(out, newState, current, current.getNamespaceURI(), current.getName(), current.getQualifiedName());
  }

  /**
   * Dump a text node. Special case for text aggregation when no individual text selection is needed.
   * 
   * @param out the output stream handler
   * @param state the current state in the xpath engine
   * @param text the text to replay
   * @throws SAXException
   */
  private void dump(ContentAndLexicalHandlers out, int state, String text) throws SAXException
  {
    // Aggregated text can never be selected itself, so it only inherits: state + 1 under a
    // selection, else 0.
    int newState;
    if (state >= 1)
    {
      newState = state + 1;
    }
    else
    {
      // part of children selection only
      newState = state;
    }

    // No dom4j node exists for aggregated text, so the node is passed as null.
    m_handler.characters(out, newState, null, text.toCharArray(), 0, text.length());
  }

  /**
   * Dump a single text node.
   * 
   * @param out the output stream handler
   * @param state the current state in the xpath engine
   * @param current the text to dump
   * @param texts hash codes of the selected texts
   * @throws SAXException
   */
  private void dump(ContentAndLexicalHandlers out, int state, Text current, List<Integer> texts) throws SAXException
  {
    int newState;

    // Same state rule as for elements, with the text node itself able to be selected.
    if (texts.contains(current.hashCode()))
    {
      newState = 1;
    }
    else if (state >= 1)
    {
      newState = state + 1;
    }
    else
    {
      // part of children selection only
      newState = state;
    }

    String text = current.getText();
    m_handler.characters(out, newState, current, text.toCharArray(), 0, text.length());
  }
}
