package fr.seltatix.lavoisier.interfaces.serializer;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * A serializer that reads the input into a DOM document.
 */
public interface DOMSerializer extends Serializer
{
    public Document getAsDOM(InputStream in) throws Exception;
}
