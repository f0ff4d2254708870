/*
 * Parses the brace text from the input stream into a W3C DOM document, reusing the
 * brace-to-angle-bracket conversion of TextSerializer.
 */
package fr.seltatix.lavoisier.adaptor.a_text2xml;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.serializer.DOMSerializer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Same as TextSerializer, into a DOM document.
 */
public class TextDOMSerializer implements DOMSerializer, ConfiguredAdaptor
{
    public Properties getConfigProperties()
    {
        return null;
    }

    public String getDescription()
    {
        return "This adaptor is for testing interface " + DOMSerializer.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
    }

    public Document getAsDOM(InputStream in) throws Exception
    {
        // A new factory with default settings is made on each call, so the parser is not
        // namespace-aware; the stream passes through TextSerializer.toXml before the parser sees
        // it.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(TextSerializer.toXml(in));
    }
}
