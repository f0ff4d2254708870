/*
 * Implements every SAX content and lexical callback as an empty method. Subclasses such as
 * ElementContextHandler override only the events they handle and inherit silent no-ops for the
 * rest.
 */
package fr.seltatix.lavoisier.xpath.absolute.engine;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Drops every event.
 */
public class NullEventHandler
  implements
    ContentAndLexicalHandlers
{
  /**
   * The locator is discarded, so a subclass gets no document position unless it overrides this.
   */
  public void setDocumentLocator(Locator locator) {}

  public void startDocument() throws SAXException {}

  public void endDocument() throws SAXException {}

  public void startPrefixMapping(String prefix, String uri) throws SAXException {}

  public void endPrefixMapping(String prefix) throws SAXException {}

  /**
   * None of these bodies throws, despite the declared SAXException. An overriding method may drop
   * the throws clause, as ElementContextHandler.startElement does.
   */
  public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException {}

  public void endElement(String ns, String localName, String qName) throws SAXException {}

  public void characters(char[] ch, int start, int length) throws SAXException {}

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

  public void processingInstruction(String target, String data) throws SAXException {}

  public void skippedEntity(String name) throws SAXException {}

  public void startDTD(String name, String publicId, String systemId) throws SAXException {}

  public void endDTD() throws SAXException {}

  public void startEntity(String name) throws SAXException {}

  public void endEntity(String name) throws SAXException {}

  public void startCDATA() throws SAXException {}

  public void endCDATA() throws SAXException {}

  public void comment(char[] ch, int start, int length) throws SAXException {}
}
