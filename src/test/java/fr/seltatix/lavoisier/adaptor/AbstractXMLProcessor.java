/*
 * Gives test processors a pass-through default: each SAX callback forwards its event unchanged to
 * out and ignores the state and current node, and forwardXMLEvent accepts every state. Subclasses
 * override only the callbacks they change.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Properties;
import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the test processors: no parameters, and every event is written unchanged.
 */
public abstract class AbstractXMLProcessor extends ProcessorWithRelativePath implements ConfiguredAdaptor
{
    public Properties getConfigProperties()
    {
        // Null, so no configuration values are supplied for this adaptor.
        return null;
    }

    public String getDescription()
    {
        return "This adaptor is for testing class " + getClass().getSimpleName();
    }

    public Parameter[] getUsage()
    {
        // No parameters are declared.
        return null;
    }

    /**
     * Sets no match; subclasses that select nodes call setMatch in their own init, as
     * ModifyXMLEventProcessor does.
     */
    @Override
    public void init(String viewId, Configuration configuration) throws Exception
    {
    }

    public void startDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        out.startDocument();
    }

    public void endDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
            String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        out.startElement(ns, localName, qName, attributes);
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName, String qName)
    throws SAXException
    {
        out.endElement(ns, localName, qName);
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
    throws SAXException
    {
        out.characters(ch, start, length);
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
    throws SAXException
    {
        out.comment(ch, start, length);
    }

    public boolean forwardXMLEvent(int state)
    {
        // True for any state, so this base holds back no event.
        return true;
    }
}
