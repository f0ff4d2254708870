package fr.seltatix.lavoisier.interfaces.serializer.abstracts;

import fr.seltatix.lavoisier.interfaces.serializer.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A serializer that reads its whole input before converting it.
 */
public abstract class BufferedSerializerAbstract implements Serializer
{
    protected BufferedSerializerAbstract()
    {
    }

    /**
     * Reads the input to its end, as UTF-8 text.
     */
    protected String readFully(InputStream in) throws IOException
    {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
