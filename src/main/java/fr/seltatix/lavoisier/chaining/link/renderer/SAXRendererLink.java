/*
 * Lets a SAXRenderer act as the event handler itself, writing straight to the output stream as
 * events arrive.
 */
package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.SAXException;

public class SAXRendererLink extends AbstractRendererLink<SAXRenderer>
{
  public SAXRendererLink(SAXRenderer renderer)
  {
    super(renderer);
  }

  @Override
  public XMLEventHandler getXMLEventHandler(final OutputStream output)
    throws ConversionException
  {
    try {
      // The renderer is bound to the stream before any event reaches it; an IOException becomes a
      // ConversionException.
      m_adaptor.setOutput(output);
    } 
    catch (IOException e) {
      throw new ConversionException(e);
    }
    // The cast requires the renderer to also implement XMLEventHandler.
    return (XMLEventHandler) m_adaptor;
  }

  /**
   * Output is written as events arrive, so nothing remains to do at the end.
   */
  @Override
  public void finish(OutputStream output) throws SAXException
  { }
}
