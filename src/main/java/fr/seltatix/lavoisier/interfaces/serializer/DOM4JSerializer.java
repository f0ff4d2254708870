package fr.seltatix.lavoisier.interfaces.serializer;

import java.io.InputStream;

import org.dom4j.Document;

/**
 * A serializer that reads the input into a DOM4J document.
 */
public interface DOM4JSerializer extends Serializer
{
    public Document getAsDOM4J(InputStream in) throws Exception;
}
