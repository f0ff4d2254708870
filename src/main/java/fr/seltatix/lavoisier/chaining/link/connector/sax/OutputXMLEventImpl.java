/*
 * Adapts OutputXMLEvent calls into SAX callbacks on the single XMLEventHandler held in m_handler.
 * The short startElement and endElement overloads all feed the full forms. Those forms build the
 * qualified name from prefix and tag and, for starts, turn a Properties map into SAX attributes
 * through toSAXAttributes. The XMLText and XMLComment overloads unwrap their text and reuse the
 * String forms, while the XMLElement overloads let the element write itself to the handler.
 * Nothing here tracks open elements, so callers must pair each start with its end.
 */
package fr.seltatix.lavoisier.chaining.link.connector.sax;

import fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

import java.util.Enumeration;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Forwards output events to an {@linkplain XMLEventHandler}.
 */
public class OutputXMLEventImpl
    implements OutputXMLEvent
{
    /**
     * Public and reassignable; every method reads it at call time, so changing it redirects all
     * later events.
     */
    public XMLEventHandler m_handler;

    public OutputXMLEventImpl(XMLEventHandler handler)
    {
        m_handler = handler;
    }

    /**
     * Delegates to the element, which decides itself which start events it emits on the handler.
     */
    public void startElement( XMLElement out) throws SAXException
    {
        out.start(m_handler);
    }
    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#startElement(java.lang.String)
     */
    public void startElement(String tag) throws SAXException
    {
        startElement(null, null, tag, null);
    }

    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#startElement(java.lang.String, java.util.Properties)
     */
    public void startElement(String tag, Properties attributes) throws SAXException
    {
        startElement(null, null, tag, attributes);
    }

    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#startElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    public void startElement(String namespacePrefix, String namespaceURI, String tag) throws SAXException
    {
        startElement(namespacePrefix, namespaceURI, tag, null);
    }

    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, java.util.Properties)
     */
    public void startElement(String namespacePrefix, String namespaceURI, String tag, Properties attributes) throws SAXException
    {
        // A null prefix gives the bare tag; e.g. prefix "x" and tag "item" yield qName "x:item",
        // while the local name passed stays "item".
        String qualifiedName = namespacePrefix != null ? namespacePrefix + ":" + tag : tag;
        // The element's namespace URI is reused for every attribute of that element.
        Attributes saxAttrs = toSAXAttributes(attributes, namespaceURI);
        m_handler.startElement(namespaceURI, tag, qualifiedName, saxAttrs);
    }

    public void endElement( XMLElement out)
    throws SAXException
    {
        out.end(m_handler);
    }
    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#endElement(java.lang.String)
     */
    public void endElement(String tag) throws SAXException
    {
        endElement(null, null, tag);
    }

    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#endElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    public void endElement(String namespacePrefix, String namespaceURI, String tag) throws SAXException
    {
        String qualifiedName = namespacePrefix != null ? namespacePrefix + ":" + tag : tag;
        m_handler.endElement(namespaceURI, tag, qualifiedName);
    }

    /**
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#addText(fr.seltatix.lavoisier.interfaces.event.XMLText)
     */
    public void addText(XMLText out) throws SAXException
    {
        addText(out.getText());
    }
    
    public void addText(String out) throws SAXException
    {
        // The whole string goes out in one characters call, from offset 0 over its full length; an
        // empty string sends a zero-length call.
        char[] ch = out.toCharArray();
        m_handler.characters(ch, 0, ch.length);
    }
    
    public void addComment(XMLComment out)
    throws SAXException
    {
        addComment(out.getText());
    }
    
    public void addComment(String out)
    throws SAXException
    {
        char[] ch = out.toCharArray();
        // Unlike addText, a null handler here makes the comment silently dropped instead of
        // reaching any handler.
        if (m_handler != null)
        {
            m_handler.comment(ch, 0, ch.length);
        }
    }


    // ////////////////////////////////////////////////////////////////////
    // Internal
    // ////////////////////////////////////////////////////////////////////

    public static Attributes toSAXAttributes(Properties attributes, String namespaceURI)
    {
        // A fresh list is returned even when attributes is null, so startElement always hands the
        // handler a non-null, possibly empty, attribute set.
        AttributesImpl saxAttrs = new AttributesImpl();
        if (attributes != null)
        {
            // add properties
            for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();)
            {
                // Local and qualified names are the same property key, so attributes never carry a
                // prefix; each value is typed CDATA. propertyNames also enumerates keys coming
                // from the Properties defaults.
                String localName = (String) e.nextElement();
                String qualifiedName = localName;
                String value = attributes.getProperty(localName);
                saxAttrs.addAttribute(namespaceURI, localName, qualifiedName, "CDATA", value);
            }
        }
        return saxAttrs;
    }

}
