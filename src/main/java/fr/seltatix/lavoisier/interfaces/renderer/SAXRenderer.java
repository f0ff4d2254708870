package fr.seltatix.lavoisier.interfaces.renderer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A renderer that receives the SAX events of the view (it is also an XMLEventHandler) and writes
 * to the given output.
 */
public interface SAXRenderer extends Renderer
{
    public void setOutput(OutputStream out) throws IOException;
}
