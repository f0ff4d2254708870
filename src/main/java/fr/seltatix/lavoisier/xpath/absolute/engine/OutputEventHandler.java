/*
 * Forwards every SAX content and lexical event to a wrapped handler, except the reader's own
 * prefix-mapping events, which it ignores. Instead it rebuilds prefix mappings from each element's
 * qualified name and its prefixed attributes, keeping the prefixes found in the input.
 * startElement pushes one map per open element onto a stack and endElement pops it, so the two
 * calls must be balanced. A prefix is declared or ended only when its URI differs from the parent
 * element's own map; that comparison does not look further up the ancestors.
 */
package fr.seltatix.lavoisier.xpath.absolute.engine;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * A class to keep namespace prefixes unchanged.
 */
public class OutputEventHandler
  implements
    ContentAndLexicalHandlers
{
  private ContentAndLexicalHandlers m_out;
  /**
   * Each map holds only the prefix-to-URI pairs derived from one open element's name and
   * attributes.
   */
  private Stack<Map<String, String>>     m_nsMappings;

  public OutputEventHandler(ContentAndLexicalHandlers out)
  {
    m_out = out;
    m_nsMappings = new Stack<Map<String, String>>();
  }

  /**
   * The lexical-handler property is the standard SAX2 way to receive comment, CDATA, DTD and
   * entity events; setProperty throws if the reader does not support it.
   */
  public void addToXMLReader(XMLReader reader) throws SAXNotSupportedException, SAXNotRecognizedException
  {
    // register
    reader.setContentHandler(this);
    reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
  }

  public void setDocumentLocator(Locator locator)
  {
    m_out.setDocumentLocator(locator);
  }

  public void startDocument() throws SAXException
  {
    m_out.startDocument();
  }

  public void endDocument() throws SAXException
  {
    m_out.endDocument();
  }

  /**
   * Mappings are derived from names in startElement instead, so forwarding these too would declare
   * prefixes twice.
   */
  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    // method ignored
  }

  public void endPrefixMapping(String prefix) throws SAXException
  {
    // method ignored
  }

  public void startElement(String ns, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    // get mappings from previous node
    Map<String, String> oldSet = m_nsMappings.isEmpty() ? new HashMap<String, String>() : m_nsMappings.peek();
    // create mapping set for this node
    Map<String, String> newSet = m_nsMappings.push(new HashMap<String, String>());

    // build the mapping

    if (ns != null && !ns.equals(""))
    {
      // An unprefixed element gives the empty prefix, which maps the default namespace; for
      // example, qName "a:item" with localName "item" gives "a".
      String prefix = getPrefix(localName, qName);
      newSet.put(prefix, ns);
    }

    if (attributes != null)
    {
      for (int i = 0; i < attributes.getLength(); i++)
      {
        String aNs = attributes.getURI(i);
        if (aNs != null && !aNs.equals(""))
        {
          String aPrefix = getPrefix(attributes.getLocalName(i), attributes.getQName(i));
          // Unprefixed attributes never take the default namespace, so they add no mapping.
          if (!aPrefix.equals(""))
          {
            newSet.put(aPrefix, aNs);
          }
        }
      }
    }

    // fire the events

    for (Iterator<Map.Entry<String, String>> i = newSet.entrySet().iterator(); i.hasNext();)
    {
      Entry<String, String> entry = i.next();
      // if the prefix is not already defined, or has the namespace changed
      // -> redefine the namespace prefix
      if (!entry.getValue().equals(oldSet.get(entry.getKey())))
      {
        // Sent before the element's own startElement, as SAX requires of prefix mappings.
        m_out.startPrefixMapping(entry.getKey(), entry.getValue());
      }

    }

    m_out.startElement(ns, localName, qName, attributes);
  }

  /**
   * Pops the map pushed by the matching startElement; an unbalanced call empties the stack and the
   * pop throws.
   */
  public void endElement(String ns, String localName, String qName) throws SAXException
  {
    // get mappings from this node
    Map<String, String> newSet = m_nsMappings.pop();
    // get mappings of previous node
    Map<String, String> oldSet = m_nsMappings.isEmpty() ? new HashMap<String, String>() : m_nsMappings.peek();

    m_out.endElement(ns, localName, qName);

    for (Iterator<Map.Entry<String, String>> i = newSet.entrySet().iterator(); i.hasNext();)
    {
      Entry<String, String> entry = i.next();
      // if the prefix is not already defined, or has the namespace changed
      // -> redefine the namespace prefix
      if (!entry.getValue().equals(oldSet.get(entry.getKey())))
      {
        // Mirrors the test in startElement, so each prefix started for this element is ended
        // exactly once, after its endElement.
        m_out.endPrefixMapping(entry.getKey());
      }

    }
  }

  /**
   * Extract the prefix from the name elements and attributes
   * 
   * @param localName
   * @param qName
   * @return
   */
  private static String getPrefix(String localName, String qName)
  {
    // A qName longer than the local name carries a prefix before the colon: localName "id" with
    // qName "x:id" gives "x", while equal lengths give "".
    return (localName.length() < qName.length()) ? qName.substring(0, qName.indexOf(':')) : "";
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    m_out.characters(ch, start, length);
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
  {
    m_out.ignorableWhitespace(ch, start, length);
  }

  public void processingInstruction(String target, String data) throws SAXException
  {
    m_out.processingInstruction(target, data);
  }

  public void skippedEntity(String name) throws SAXException
  {
    m_out.skippedEntity(name);
  }

  public void startDTD(String name, String publicId, String systemId) throws SAXException
  {
    m_out.startDTD(name, publicId, systemId);
  }

  public void endDTD() throws SAXException
  {
    m_out.endDTD();
  }

  public void startEntity(String name) throws SAXException
  {
    m_out.startEntity(name);
  }

  public void endEntity(String name) throws SAXException
  {
    m_out.endEntity(name);
  }

  public void startCDATA() throws SAXException
  {
    m_out.startCDATA();
  }

  public void endCDATA() throws SAXException
  {
    m_out.endCDATA();
  }

  public void comment(char[] ch, int start, int length) throws SAXException
  {
    m_out.comment(ch, start, length);
  }

}
