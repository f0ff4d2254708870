/*
 * Pairs a dom4j builder handler with a renderer: getXMLEventHandler hands out the builder, and
 * finish passes the built document, with the output stream, to the renderer.
 */
package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOM4JBuilderContentHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer;

import java.io.OutputStream;

import org.xml.sax.SAXException;

/**
 * Builds the whole input into one dom4j document and hands it to the renderer only at
 * endDocument.
 */
public class DOM4JRendererLink extends AbstractRendererLink<DOM4JEventRenderer>
{
  private DOM4JBuilderContentHandler m_input;

  public DOM4JRendererLink(DOM4JEventRenderer renderer)
  {
    super(renderer);
    m_input = new DOM4JBuilderContentHandler();
  }

  @Override
  public XMLEventHandler getXMLEventHandler(final OutputStream output)
  {
    // The same builder is returned whatever the output, so one link instance builds one document.
    return m_input;
  }

  @Override
  public void finish(final OutputStream output) throws SAXException
  {
    try {
      m_adaptor.endElement(m_input.getDocument(), output);
    }
    catch (Exception e) {
      // Any renderer failure is reported as a SAXException.
      throw toSAXException(e);
    }
  }
}
