package fr.seltatix.lavoisier.interfaces.serializer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serializer that writes the input as XML text to the output.
 */
public interface XMLStreamSerializer extends Serializer
{
    public void write(InputStream in, OutputStream out) throws Exception;
}
