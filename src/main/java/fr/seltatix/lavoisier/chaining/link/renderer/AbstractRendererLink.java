/*
 * Connects a stream of SAX events to a renderer that writes into an output stream supplied by a
 * Result. setResult asks the Result for a stream matching the renderer's MIME type, then asks the
 * subclass for the XMLEventHandler that will consume events for that stream. Every SAX and lexical
 * callback is passed unchanged to that handler, so setResult must run before the first event.
 * endDocument forwards the event and then calls finish with the same stream, so subclasses that
 * only collect events can do their rendering at the end.
 */
package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlEndLink;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public abstract class AbstractRendererLink<R extends Renderer> extends XmlEndLink<R>
  implements RendererLink
{
  /**
   * Stream obtained by the last setResult call, kept so endDocument can pass it to finish.
   */
  private OutputStream m_output;

  /**
   * Receiver of every forwarded callback; it is null until setResult runs, so any event arriving
   * earlier fails with a NullPointerException.
   */
  private XMLEventHandler m_handler;

  /* ================================================================================ */

  public AbstractRendererLink(R renderer)
  {
    super(renderer);

    m_output  = null;
    m_handler = null;
  }

  /* ================================================================================ */

  public void setResult(Result result) throws ConversionException
  {
    // The Result receives the MIME type reported by the inherited m_adaptor when it hands back the
    // stream.
    m_output  = result.getOutputStream(m_adaptor.getMimeType());
    // The handler is requested only after the stream exists because subclasses may bind it to that
    // stream; a second setResult replaces both fields.
    m_handler = getXMLEventHandler(m_output);
  }

  protected abstract XMLEventHandler getXMLEventHandler(final OutputStream output)
    throws ConversionException;

  /* ================================================================================ */

  @Override
  public void setDocumentLocator(Locator locator)
  {
    m_handler.setDocumentLocator(locator);
  }

  @Override
  public void startDocument() throws SAXException
  {
    m_handler.startDocument();
  }

  @Override
  public void endDocument() throws SAXException
  {
    // The handler sees endDocument before finish runs, so a handler that builds a tree has it
    // complete by the time finish renders it.
    m_handler.endDocument();
    finish(m_output);
  }

  /**
   * Called once per endDocument with the stream from setResult; subclasses that write while events
   * arrive leave it empty.
   */
  public abstract void finish(final OutputStream output) throws SAXException;

  /* ================================================================================ */

  @Override
  public void startPrefixMapping(String prefix, String uri)
    throws SAXException
  {
    m_handler.startPrefixMapping(prefix, uri);
  }

  @Override
  public void endPrefixMapping(String prefix)
    throws SAXException
  {
    m_handler.endPrefixMapping(prefix);
  }

  /* ================================================================================ */

  @Override
  public void startElement(String ns, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    m_handler.startElement(ns, localName, qName, attributes);
  }

  @Override
  public void endElement(String ns, String localName, String qName)
    throws SAXException
  {
    m_handler.endElement(ns, localName, qName);
  }

  /* ================================================================================ */

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    m_handler.characters(ch, start, length);
  }

  @Override
  public void comment(char[] ch, int start, int length)
    throws SAXException
  {
    m_handler.comment(ch, start, length);
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException
  {
    m_handler.ignorableWhitespace(ch, start, length);
  }

  @Override
  public void processingInstruction(String target, String data)
    throws SAXException
  {
    m_handler.processingInstruction(target, data);
  }

  @Override
  public void skippedEntity(String name)
    throws SAXException
  {
    m_handler.skippedEntity(name);
  }

  @Override
  public void startDTD(String name, String publicId, String systemId)
    throws SAXException
  {
    m_handler.startDTD(name, publicId, systemId);
  }

  @Override
  public void endDTD() throws SAXException
  {
    m_handler.endDTD();
  }

  @Override
  public void startEntity(String name)
    throws SAXException
  {
    m_handler.startEntity(name);
  }

  @Override
  public void endEntity(String name)
    throws SAXException
  {
    m_handler.endEntity(name);
  }

  @Override
  public void startCDATA() throws SAXException
  {
    m_handler.startCDATA();
  }

  @Override
  public void endCDATA() throws SAXException
  {
    m_handler.endCDATA();
  }

  /* ================================================================================ */
  /* Utils */

  protected static SAXException toSAXException(Exception e)
  {
    // Returns a SAXException unchanged and wraps any other exception as its cause, so SAX
    // callbacks can rethrow checked failures.
    if (e instanceof SAXException) {
      return (SAXException) e;
    }
    else {
      return new SAXException(e);
    }
  }

}
