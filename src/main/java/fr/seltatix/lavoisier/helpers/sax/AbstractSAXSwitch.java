/*
 * Routes a SAX stream between two destinations. Events outside any captured subtree become calls
 * to the abstract methods, each given the fixed output O. Events inside a captured subtree go
 * straight to the handler that the subclass's startElement returned. m_subtree and m_depth hold
 * the shared state: the depth counts open elements below the subtree's root, so the root's own
 * endElement is recognised, closes the subtree and hands the handler back to the subclass.
 * Locator, document and DTD events always go to the subclass.
 */
package fr.seltatix.lavoisier.helpers.sax;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Passes each event, with the output O, to the subclass. When the subclass answers a startElement
 * with a handler, that element and its whole subtree go to this handler instead, and the subclass
 * gets the handler back with the matching endElement.
 */
public abstract class AbstractSAXSwitch<O> implements XMLEventHandler
{
    /**
     * Passed unchanged to every abstract callback; this class never calls it itself.
     */
    private O m_out;

    // the handler receiving the current subtree, or null
    private XMLEventHandler m_subtree;

    // depth of the current event below the root of the subtree
    private int m_depth;

    /**
     * A new switch starts outside any subtree.
     */
    public AbstractSAXSwitch(O out)
    {
        m_out = out;
        m_subtree = null;
        m_depth = 0;
    }

    /**
     * The locator, document and DTD events reach these methods even while a subtree is open; every
     * other event reaches them only outside one.
     */
    public abstract void setDocumentLocator(O out, Locator locator);

    public abstract void startDocument(O out) throws SAXException;

    public abstract void endDocument(O out) throws SAXException;

    public abstract void startPrefixMapping(O out, String prefix, String uri) throws SAXException;

    public abstract void endPrefixMapping(O out, String prefix) throws SAXException;

    /**
     * Returns the handler that receives this element and its subtree, or null.
     */
    public abstract XMLEventHandler startElement(O out, String ns, String localName, String qName, Attributes attributes) throws SAXException;

    /**
     * subtree is the handler returned by the matching startElement, or null.
     */
    public abstract void endElement(O out, String ns, String localName, String qName, XMLEventHandler subtree) throws SAXException;

    public abstract void characters(O out, char[] ch, int start, int length) throws SAXException;

    public abstract void comment(O out, char[] ch, int start, int length) throws SAXException;

    public abstract void ignorableWhitespace(O out, char[] ch, int start, int length) throws SAXException;

    public abstract void processingInstruction(O out, String target, String data) throws SAXException;

    public abstract void skippedEntity(O out, String name) throws SAXException;

    public abstract void startDTD(O out, String name, String publicId, String systemId) throws SAXException;

    public abstract void endDTD(O out) throws SAXException;

    public abstract void startEntity(O out, String name) throws SAXException;

    public abstract void endEntity(O out, String name) throws SAXException;

    public abstract void startCDATA(O out) throws SAXException;

    public abstract void endCDATA(O out) throws SAXException;

    /**
     * Starts the document of a subtree handler and returns it.
     */
    protected XMLEventHandler startDocument(XMLEventHandler handler) throws SAXException
    {
        handler.startDocument();
        // Returning the handler lets a subclass answer startElement with return
        // startDocument(handler) in one expression.
        return handler;
    }

    /**
     * This class never calls it; ending the document of a handler handed back by endElement is
     * left to the subclass.
     */
    protected void endDocument(XMLEventHandler handler) throws SAXException
    {
        handler.endDocument();
    }

    public void addToXMLReader(XMLReader reader)
    throws SAXNotSupportedException, SAXNotRecognizedException
    {
        // Registration goes through XMLEventHandlerAbstract with this switch as the handler, so
        // the reader's events reach the one-argument methods below.
        XMLEventHandlerAbstract.addToXMLReader(reader, this);
    }

    public void setDocumentLocator(Locator locator)
    {
        setDocumentLocator(m_out, locator);
    }

    public void startDocument() throws SAXException
    {
        startDocument(m_out);
    }

    public void endDocument() throws SAXException
    {
        endDocument(m_out);
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        // A startPrefixMapping that SAX reports just before the subtree's root element still goes
        // to the subclass, because only that element's startElement sets m_subtree.
        if (m_subtree != null)
            m_subtree.startPrefixMapping(prefix, uri);
        else
            startPrefixMapping(m_out, prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
        // Likewise, the endPrefixMapping that follows the root's end goes to the subclass, since
        // m_subtree is cleared by then.
        if (m_subtree != null)
            m_subtree.endPrefixMapping(prefix);
        else
            endPrefixMapping(m_out, prefix);
    }

    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        if (m_subtree != null)
        {
            // Every nested start inside the subtree deepens it by one, so the matching ends can be
            // told apart from the root's.
            m_depth++;
            m_subtree.startElement(ns, localName, qName, attributes);
        }
        else
        {
            // Outside a subtree the subclass decides; a null answer keeps later events going to
            // the subclass.
            m_subtree = startElement(m_out, ns, localName, qName, attributes);
            if (m_subtree != null)
            {
                // the element that opens the subtree is its root
                m_depth = 0;
                // The handler gets the root's own start as well, so it sees a complete element.
                m_subtree.startElement(ns, localName, qName, attributes);
            }
        }
    }

    public void endElement(String ns, String localName, String qName) throws SAXException
    {
        if (m_subtree == null)
        {
            // Outside a subtree the subclass gets null in place of a handler.
            endElement(m_out, ns, localName, qName, null);
        }
        else if (m_depth > 0)
        {
            // Example: a subtree opened at a, with c nested in b inside it: the starts of b and c
            // take m_depth to 1 then 2, their ends bring it back to 0, and the next end, met at
            // depth 0, is a's own.
            m_depth--;
            m_subtree.endElement(ns, localName, qName);
        }
        else
        {
            // m_subtree is cleared first, so routing is already back outside when the subclass
            // runs. The handler receives the root's closing event before the subclass gets it
            // back, so the subclass reads a finished subtree.
            XMLEventHandler subtree = m_subtree;
            m_subtree = null;
            subtree.endElement(ns, localName, qName);
            endElement(m_out, ns, localName, qName, subtree);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Character data, like the comment, whitespace, processing-instruction, skipped-entity,
        // entity and CDATA events below, goes to the open subtree handler if there is one, else to
        // the subclass with out.
        if (m_subtree != null)
            m_subtree.characters(ch, start, length);
        else
            characters(m_out, ch, start, length);
    }

    public void comment(char[] ch, int start, int length) throws SAXException
    {
        if (m_subtree != null)
            m_subtree.comment(ch, start, length);
        else
            comment(m_out, ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        if (m_subtree != null)
            m_subtree.ignorableWhitespace(ch, start, length);
        else
            ignorableWhitespace(m_out, ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
        if (m_subtree != null)
            m_subtree.processingInstruction(target, data);
        else
            processingInstruction(m_out, target, data);
    }

    public void skippedEntity(String name) throws SAXException
    {
        if (m_subtree != null)
            m_subtree.skippedEntity(name);
        else
            skippedEntity(m_out, name);
    }

    public void startDTD(String name, String publicId, String systemId) throws SAXException
    {
        // DTD events are not routed: SAX reports a DTD before the root element, so no subtree can
        // be open yet.
        startDTD(m_out, name, publicId, systemId);
    }

    public void endDTD() throws SAXException
    {
        endDTD(m_out);
    }

    public void startEntity(String name) throws SAXException
    {
        if (m_subtree != null)
            m_subtree.startEntity(name);
        else
            startEntity(m_out, name);
    }

    public void endEntity(String name) throws SAXException
    {
        if (m_subtree != null)
            m_subtree.endEntity(name);
        else
            endEntity(m_out, name);
    }

    public void startCDATA() throws SAXException
    {
        if (m_subtree != null)
            m_subtree.startCDATA();
        else
            startCDATA(m_out);
    }

    public void endCDATA() throws SAXException
    {
        if (m_subtree != null)
            m_subtree.endCDATA();
        else
            endCDATA(m_out);
    }
}
