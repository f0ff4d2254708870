/*
 * Turns the incoming document into a flat log of its SAX events, with one element per event inside
 * an EVENTS root, whatever the selection state. For <a x="1">hi</a> it outputs
 * <EVENTS><start-document/><start-element
 * x="1">a</start-element><characters>hi</characters><end-element>a</end-element><end-document/></EVENTS>.
 * startDocument and endDocument open and close the root, so they must bracket all other calls.
 */
package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EventListBuilderProcessor
    extends ProcessorWithRelativePath
{
    public String getDescription()
    {
        return "This adaptor converts the input XML document into a list of XML events";
    }

    public Parameter[] getUsage() {  return null; }

    public void init(String viewId, Configuration configuration)
        throws Exception
    {

    }

    public void startDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        out.startDocument();
        // Opens the single EVENTS root that holds every later event element; only endDocument
        // closes it.
        out.startElement("", "EVENTS", "EVENTS", new AttributesImpl());
        out.startElement("", "start-document", "start-document", new AttributesImpl());
        out.endElement("", "start-document", "start-document");

    }

    public void endDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        out.startElement("", "end-document", "end-document", new AttributesImpl());
        out.endElement("", "end-document", "end-document");
        out.endElement("", "EVENTS", "EVENTS");
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out,
                             int state, Element current, Set<Integer> selectedAttributes,
                             String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        // The original attributes are copied onto the event element and the qualified name becomes
        // its text, so the namespace URI is not recorded.
        out.startElement("", "start-element", "start-element", attributes);
        out.characters(qName.toCharArray(), 0, qName.length());
        out.endElement("", "start-element", "start-element");
    }

    public void endElement(ContentAndLexicalHandlers out,
                           int state, Element current,
                           String namespaceURI, String localName, String qName)
        throws SAXException
    {
        out.startElement("", "end-element", "end-element", new AttributesImpl());
        // End events also carry the qualified name as text, so each start-element pairs with an
        // end-element holding the same text.
        out.characters(qName.toCharArray(), 0, qName.length());
        out.endElement("", "end-element", "end-element");
    }

    public void characters(ContentAndLexicalHandlers out,
                           int state, Text current,
                           char[] ch, int start, int length)
        throws SAXException
    {
        // Whitespace-only text, such as indentation, produces no event element, while other text
        // is copied with its whitespace kept.
        if (new String(ch, start, length).trim().length() > 0)
        {
            out.startElement("", "characters", "characters", new AttributesImpl());
            out.characters(ch, start, length);
            out.endElement("", "characters", "characters");
        }
    }

    public void comment(ContentAndLexicalHandlers out,
                        int state, Comment current,
                        char[] ch, int start, int length)
        throws SAXException
    {
        out.startElement("", "comment", "comment", new AttributesImpl());
        // The comment is re-emitted as a comment inside the event element, not as text.
        out.comment(ch, start, length);
        out.endElement("", "comment", "comment");
    }

    public boolean forwardXMLEvent(int state)
    {
        return true;
    }
}
