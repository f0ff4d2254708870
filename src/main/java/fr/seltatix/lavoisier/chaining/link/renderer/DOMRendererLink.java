/*
 * Collects SAX events into a DOM Document and, once the document ends, hands the whole tree and
 * the output stream to a DOMEventRenderer.
 */
package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOMBuilderContentHandler;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DOMRendererLink extends AbstractRendererLink<DOMEventRenderer>
{
  /**
   * Single builder created in the constructor; every setResult call gets this same instance back.
   */
  private DOMBuilderContentHandler m_input;

  /* ================================================================================ */

  public DOMRendererLink(DOMEventRenderer renderer)
    throws ConfigurationException
  {
    super(renderer);

    try {
      m_input = new DOMBuilderContentHandler();
    }
    catch (SAXException e) {
      // A failure to create the empty backing Document surfaces at construction time as a
      // ConfigurationException.
      throw new ConfigurationException(e);
    }
  }

  /* ================================================================================ */

  @Override
  public XMLEventHandler getXMLEventHandler(final OutputStream output)
  {
    // The stream is ignored here because nothing is written until finish.
    return m_input;
  }

  /* ================================================================================ */

  @Override
  public void finish(final OutputStream output) throws SAXException
  {
    try {
      final Document input = m_input.getDOMTree();
      // Any failure, checked or unchecked, leaves endDocument as a SAXException.
      m_adaptor.endElement(input, output);
    }
    catch (Exception e) {
      throw toSAXException(e);
    }
  }
}
