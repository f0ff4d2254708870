package fr.seltatix.lavoisier.interfaces.serializer;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import java.io.InputStream;

/**
 * A serializer that writes the XML events read from the input.
 */
public interface XMLEventSerializer extends Serializer
{
    public void write(InputStream in, XMLEventHandler out) throws Exception;
}
