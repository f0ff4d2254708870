package fr.seltatix.lavoisier.interfaces.renderer;

import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A renderer that receives XML events, each with a context of type C per level of the tree, and
 * writes them to an output of type O that it wraps around the stream.
 */
public interface XMLEventRenderer<C, O extends Closeable> extends Renderer
{
    public C createContext();

    public O createOutput(OutputStream out) throws IOException;

    public void startDocument(O out) throws Exception;

    public void endDocument(O out) throws Exception;

    public void startElement(XMLElement<C> in, O out) throws Exception;

    public void endElement(XMLElement<C> in, O out) throws Exception;

    public void addText(XMLText<C> in, O out) throws Exception;

    public void addComment(XMLComment<C> in, O out) throws Exception;
}
