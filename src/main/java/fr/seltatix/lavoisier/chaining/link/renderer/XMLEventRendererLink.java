/*
 * Renders through an XMLEventRenderer by wrapping it in a content handler that turns SAX events
 * into element, text and comment events.
 */
package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.XMLEventRendererContentHandler;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;

import java.io.OutputStream;

import org.xml.sax.SAXException;

public class XMLEventRendererLink extends AbstractRendererLink<XMLEventRenderer>
{
  public XMLEventRendererLink(XMLEventRenderer renderer)
  {
    super(renderer);
  }

  @Override
  public XMLEventHandler getXMLEventHandler(final OutputStream output)
    throws ConversionException
  {
    // Each setResult call builds a fresh handler with empty stacks, bound to that call's stream.
    return new XMLEventRendererContentHandler(m_adaptor, output);
  }

  /**
   * The handler ends the renderer's document and closes its output in endDocument, so nothing is
   * left for this step.
   */
  @Override
  public void finish(OutputStream output) throws SAXException
  { }
}
