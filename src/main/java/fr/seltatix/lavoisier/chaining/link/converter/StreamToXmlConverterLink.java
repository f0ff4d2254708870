/*
 * Collects the bytes written to it and, once closed, parses them as XML with a SAX reader that the
 * next link receives its events from.
 */
package fr.seltatix.lavoisier.chaining.link.converter;

import fr.seltatix.lavoisier.chaining.link.abstracts.StreamLink;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses the bytes it receives as XML, into the next link.
 */
public class StreamToXmlConverterLink extends StreamLink<Object, XmlLink>
    implements ConverterLink<XmlLink>
{
    public StreamToXmlConverterLink()
    {
        super(null);
    }

    @Override
    public void close() throws IOException
    {
        try
        {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            // external DTDs are not loaded
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Hands the reader to the next link before parsing, so the next link is set up to
            // receive the events.
            m_nextLink.addToXMLReader(reader);
            reader.parse(new InputSource(getInput()));
        }
        catch (SAXException e)
        {
            // close may only throw IOException, so parse errors are wrapped, with their cause
            // kept.
            throw new IOException("Failed to parse the XML data", e);
        }
    }
}
