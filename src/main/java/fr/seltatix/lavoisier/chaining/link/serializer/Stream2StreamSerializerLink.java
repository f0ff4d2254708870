package fr.seltatix.lavoisier.chaining.link.serializer;

import fr.seltatix.lavoisier.chaining.link.abstracts.StreamLink;
import fr.seltatix.lavoisier.interfaces.serializer.XMLStreamSerializer;

import java.io.IOException;

/**
 * The serializer link for input stream and XML stream output: the serializer reads the data
 * received, and writes its XML text to the next link.
 */
public class Stream2StreamSerializerLink extends AbstractSerializerLink<XMLStreamSerializer, StreamLink>
{
    public Stream2StreamSerializerLink(XMLStreamSerializer serializer)
    {
        super(serializer);
    }

    @Override
    public void close() throws IOException
    {
        try
        {
            m_adaptor.write(getInput(), m_nextLink);
        }
        catch (Exception e)
        {
            throw super.toIOException(e);
        }
        m_nextLink.close();
    }
}
