/*
 * Turns the brace text into SAX events. toXml wraps the stream so that braces become angle
 * brackets, and write parses the result with a SAX reader that out has been given first.
 */
package fr.seltatix.lavoisier.adaptor.a_text2xml;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.chaining.link.serializer.pre.ReplaceInputStream;
import fr.seltatix.lavoisier.chaining.link.serializer.pre.ReplaceRule;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads the text written by TextDOM4JRenderer, where braces stand for angle brackets, as XML.
 */
public class TextSerializer implements XMLEventSerializer, ConfiguredAdaptor
{
    public Properties getConfigProperties()
    {
        return null;
    }

    public String getDescription()
    {
        return "This adaptor is for testing interface " + XMLEventSerializer.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
    }

    public void write(InputStream in, XMLEventHandler out) throws Exception
    {
        XMLReader reader = XMLReaderFactory.createXMLReader();
        // out gets the reader before parse is called, so whatever it sets on the reader is in
        // place when the events start.
        out.addToXMLReader(reader);
        reader.parse(new InputSource(toXml(in)));
    }

    /**
     * Package-private so that TextDOMSerializer can share it; with these two rules, {a}x{/a} reads
     * as <a>x</a>.
     */
    static InputStream toXml(InputStream text)
    {
        return new ReplaceInputStream(text, Arrays.asList(new ReplaceRule("{", "<"), new ReplaceRule("}", ">")));
    }
}
