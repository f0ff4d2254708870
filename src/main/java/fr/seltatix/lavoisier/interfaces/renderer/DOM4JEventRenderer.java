package fr.seltatix.lavoisier.interfaces.renderer;

import java.io.OutputStream;

import org.dom4j.Document;

/**
 * A renderer that receives the whole view as a DOM4J document.
 */
public interface DOM4JEventRenderer extends Renderer
{
    public void endElement(Document in, OutputStream out) throws Exception;
}
