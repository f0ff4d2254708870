package fr.seltatix.lavoisier.interfaces.renderer;

import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * A renderer that receives the whole view as a DOM document.
 */
public interface DOMEventRenderer extends Renderer
{
    public void endElement(Document in, OutputStream out) throws Exception;
}
