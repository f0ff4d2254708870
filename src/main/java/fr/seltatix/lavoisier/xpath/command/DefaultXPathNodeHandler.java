/*
 * Turns per-node callbacks into events on the given output handlers, and wraps the whole run in
 * one result element. Each callback branches on nodeLocation: 0 writes no tag or text, 1 puts a
 * newline before text and comments, and any other value passes the event on unchanged. Values of
 * selected attributes are written as lines of text.
 */
package fr.seltatix.lavoisier.xpath.command;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPathNodeHandler;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Default implementation <code>XPathNodeHandler</code> that outputs selected
 * nodes as XML events and selected attributes as text.
 */
public class DefaultXPathNodeHandler implements XPathNodeHandler
{
    /**
     * The wrapping result element is written with no namespace.
     */
    private static final String NS_NONE = "";
    private static final String EOL = "\n";
    
    @Override
    public void startDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        // Opens one root element so that several selected nodes still sit under a single root;
        // endDocument closes it.
        out.startElement(NS_NONE, "result", "result", new AttributesImpl());
    }
    
    @Override
    public void endDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        out.endElement(NS_NONE, "result", "result");
    }
    
    @Override
    public void startElement(ContentAndLexicalHandlers out, int nodeLocation,
            Element current, Set<Integer> selectedAttributes, String namespaceURI, String localName, String qName,
            Attributes atts)
        throws SAXException
    {
        // Each selected index is looked up in atts and written as text framed by newlines, e.g.
        // index 0 with value x gives \nx\n. This runs whatever nodeLocation is, so attribute
        // values still appear when the element tag itself is dropped.
        for (int i : selectedAttributes) {
            out.characters(EOL.toCharArray(),0,EOL.length());
            String value = atts.getValue(i) + EOL;
            out.characters(value.toCharArray(),0,value.length());
        }
        // Location 0 drops the start tag, and endElement applies the same rule, so start and end
        // tags stay paired.
        switch (nodeLocation) {
            case 0:
                break;
            default:
                out.startElement(namespaceURI, localName, qName, atts);
                break;
        }
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int nodeLocation,
            Element current, String namespaceURI, String localName, String qName)
        throws SAXException
    {
        switch (nodeLocation) {
            case 0:
                break;
            default:
                out.endElement(namespaceURI, localName, qName);
                break;
        }
    }

    @Override
    public void characters(ContentAndLexicalHandlers out, int nodeLocation,
            Text current, char[] ch, int start, int length)
        throws SAXException
    {
        switch (nodeLocation) {
            case 0:
                // NOP.
                break;
            // With no break, control falls into default, so location 1 writes the newline and then
            // the text.
            case 1:
                // an END_OF_LINE is written before the characters
                out.characters(EOL.toCharArray(),0,EOL.length());
            default:
                String value = new String(ch, start, length);
                out.characters(value.toCharArray(), 0, value.length());
                break;
        }
    }

    @Override
    public void comment(ContentAndLexicalHandlers out, int nodeLocation,
            Comment current, char[] ch, int start, int length)
        throws SAXException
    {
        switch (nodeLocation) {
            case 0:
                // NOP.
                break;
            // With no break, control falls into default, which writes the comment itself.
            case 1:
                // an END_OF_LINE is written before the comment
                out.characters(EOL.toCharArray(),0,EOL.length());
            default:
                String value = new String(ch, start, length);
                out.comment(value.toCharArray(), 0, value.length());
                break;
        }        
    }
    
    @Override
    public boolean forwardXMLEvent(int nodeLocation)
    {
        boolean fwd;
        // Only location 0 returns false; 1 and every other value return true, matching the
        // locations whose tags and text the callbacks above write.
        switch (nodeLocation) {
            case 0:
                fwd = false;
                break;
            case 1:
                fwd = true;
                break;
            default:
                fwd = true;
                break;
        }
        return fwd;
    }    
}
