package fr.seltatix.lavoisier.chaining.link.serializer;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;

import java.io.IOException;

/**
 * The serializer link for input stream and XML events output: the serializer reads the data
 * received, and writes the document to the next link.
 */
public class Stream2XmlSerializerLink extends AbstractSerializerLink<XMLEventSerializer, XmlLink>
{
    public Stream2XmlSerializerLink(XMLEventSerializer serializer)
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
    }
}
