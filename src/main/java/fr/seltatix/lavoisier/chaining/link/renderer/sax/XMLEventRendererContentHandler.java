/*
 * Turns SAX events into calls on an XMLEventRenderer, wrapping each element, text run and comment
 * in an event object built with the current context stack. The constructor asks the renderer to
 * wrap the output stream. startDocument pushes a root context item, and endDocument pops it, ends
 * the renderer's document and closes the wrapped output. Each startElement pushes a new context
 * item and the element onto two stacks; endElement pops the element, checks the closing name
 * against it and pops the context. Prefix mappings gathered before an element are given to that
 * element only. DTD, entity, CDATA, whitespace and processing-instruction events are dropped.
 */
package fr.seltatix.lavoisier.chaining.link.renderer.sax;

import fr.seltatix.lavoisier.chaining.event.XMLCommentImpl;
import fr.seltatix.lavoisier.chaining.event.XMLElementImpl;
import fr.seltatix.lavoisier.chaining.event.XMLTextImpl;
import fr.seltatix.lavoisier.helpers.sax.XMLEventHandlerAbstract;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class XMLEventRendererContentHandler implements XMLEventHandler
{
  /**
   * Renderer-created wrapper around the output stream; closed at endDocument.
   */
  private Closeable out;
  private XMLEventRenderer m_adaptor;
  /**
   * Open elements, innermost on top; endElement builds the closing event from the element popped
   * here.
   */
  private Stack<XMLElementImpl> m_stack;
  /**
   * One context item for the document plus one for each open element; this same stack object is
   * passed to every event constructor.
   */
  private Stack m_context;
  /**
   * Prefix-to-URI pairs waiting for the next startElement; null when none are pending.
   */
  private Properties m_nsMapping;

  /* ================================================================================ */

  public XMLEventRendererContentHandler(final XMLEventRenderer adaptor, final OutputStream output)
    throws ConversionException
  {
    try {
      // An IOException while wrapping the stream becomes a ConversionException, so construction
      // fails before any event.
      out = adaptor.createOutput(output);
    }
    catch (IOException e) {
      throw new ConversionException(e);
    }
    m_adaptor   = adaptor;
    m_stack     = new Stack<XMLElementImpl>();
    m_context   = new Stack();
    m_nsMapping = null;
  }

  @Override
  public void addToXMLReader(XMLReader reader)
    throws SAXNotSupportedException, SAXNotRecognizedException
  {
    XMLEventHandlerAbstract.addToXMLReader(reader, this);
  }

  /* ================================================================================ */

  @Override
  public void setDocumentLocator(Locator locator)
  {
    // nothing to do
  }

  @Override
  public void startDocument() throws SAXException
  {
    try {
      m_adaptor.startDocument(out);
    }
    catch (Exception e) {
      throw toSAXException(e);
    }

    // Root context item, which stays at the bottom of the stack until endDocument.
    final Object firstChildContextItem = m_adaptor.createContext();
    m_context.push(firstChildContextItem);
  }

  @Override
  public void endDocument() throws SAXException
  {
    // now out of context
    m_context.pop();
    try {
      m_adaptor.endDocument(out);
    }
    catch (Exception e) {
      throw toSAXException(e);
    }

    try {
      // Closed only after the renderer has ended the document; a failure in endDocument skips the
      // close.
      out.close();
    }
    catch (IOException e) {
      throw toSAXException(e);
    }
  }

  /* ================================================================================ */

  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    // Created lazily on the first mapping; a prefix declared twice before one element keeps only
    // the later URI.
    if (m_nsMapping == null) {
      m_nsMapping = new Properties();
    }
    m_nsMapping.setProperty(prefix, uri);
  }

  @Override
  public void endPrefixMapping(String prefix)
    throws SAXException
  {
    // nothing to do
  }
  
  /* ================================================================================ */

  @Override
  public void startElement(String ns, String localName, String qName,
      Attributes attributes)
    throws SAXException
  {
    // Worked example for <a><b/></a>: startDocument pushes c0; <a> pushes c1, giving [c0, c1]; <b>
    // pushes c2; </b> pops c2; </a> pops c1; endDocument pops c0, leaving the stack empty.
    final Object nextSiblingContextItem = m_adaptor.createContext();

    // entering new context
    m_context.push(nextSiblingContextItem);

    // The element is built after its own context item is pushed, so it sees its own level at the
    // top.
    final XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, m_nsMapping, attributes);
    m_stack.push(element);

    try {
      m_adaptor.startElement(element, out);
    }
    catch (Exception e) {
      throw toSAXException(e);
    }
    // Cleared only once the renderer call succeeds, so later elements do not inherit these
    // mappings.
    m_nsMapping = null;
  }

  @Override
  public void endElement(String ns, String localName, String qName)
    throws SAXException
  {
    // A closing tag without a matching opening one makes Stack.pop throw EmptyStackException.
    final XMLElementImpl oldElement = m_stack.pop();
    final XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, oldElement);
    // A null or empty namespace skips the namespace check, so only a non-empty closing namespace
    // has to match.
    if (ns != null && !"".equals(ns)) {
      if (!ns.equals(element.getNamespaceURI())) {
        throw new SAXException("Unexpected closing namespace: " + ns
            + " instead of " + element.getNamespaceURI());
      }
    }
    // The local name is compared only when the parser supplies one.
    if (localName != null) {
      if (!localName.equals(element.getTag())) {
        throw new SAXException("Unexpected closing tag: " + localName
            + " instead of " + element.getTag());
      }
    }
    // The finally block pops this element's context even when the renderer fails, keeping the two
    // stacks in step.
    try {
      m_adaptor.endElement(element, out);
    }
    catch (Exception e) {
      throw toSAXException(e);
    }
    finally {
      // now out of this context
      m_context.pop();
    }
  }

  /* ================================================================================ */

  @Override
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    // Text is built with the context as it stands, so the innermost open element's item is on top.
    final XMLText text = new XMLTextImpl(m_context, new String(ch, start, length));
    try {
      m_adaptor.addText(text, out);
    } catch (Exception e) {
      throw toSAXException(e);
    }
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException
  {
    // nothing to do
  }

  /* ================================================================================ */

  @Override
  public void comment(char[] ch, int start, int length)
    throws SAXException
  {
    // Comments get the same context treatment as text.
    final XMLComment text = new XMLCommentImpl(m_context, new String(ch, start, length));
    try {
      m_adaptor.addComment(text, out);
    }
    catch (Exception e) {
      throw toSAXException(e);
    }
  }

  /* ================================================================================ */

  @Override
  public void processingInstruction(String target, String data)
    throws SAXException
  {
    // nothing to do
  }

  @Override
  public void skippedEntity(String name) throws SAXException
  {
    // nothing to do
  }

  /* ================================================================================ */

  @Override
  public void startDTD(String name, String publicId, String systemId)
    throws SAXException
  {
    // nothing to do
  }

  @Override
  public void endDTD() throws SAXException
  {
    // nothing to do
  }

  @Override
  public void startEntity(String name) throws SAXException
  {
    // nothing to do
  }

  @Override
  public void endEntity(String name) throws SAXException
  {
    // nothing to do
  }

  @Override
  public void startCDATA() throws SAXException
  {
    // nothing to do
  }

  @Override
  public void endCDATA() throws SAXException
  {
    // nothing to do
  }

  /* ================================================================================ */

  private static SAXException toSAXException(Exception e)
  {
    if (e instanceof SAXException) {
      return (SAXException) e;
    }
    else {
      return new SAXException(e);
    }
  }

}
