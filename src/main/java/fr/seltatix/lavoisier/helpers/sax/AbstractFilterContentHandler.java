/*
 * Forwards each SAX content, lexical and DTD callback unchanged, with the same arguments, to
 * whatever m_out holds when the event arrives. Because m_out is read on every call rather than
 * captured once, setOutput must run before the first event. A later assignment redirects only the
 * events that follow it. A subclass that overrides a callback without calling super keeps that
 * event from the output.
 */
package fr.seltatix.lavoisier.helpers.sax;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLinkAbstract;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Forwards every event to m_out; subclasses override the events they change, and may replace
 * m_out while the document goes through. As a link, it holds an adaptor A and a next link N.
 */
public abstract class AbstractFilterContentHandler<A, N extends Link> extends XmlLinkAbstract<A, N>
{
    /**
     * Null until setOutput is called; an event arriving before then fails with a
     * NullPointerException.
     */
    protected XMLEventHandler m_out;

    /**
     * Neither constructor sets the output; both only pass through to XmlLinkAbstract.
     */
    public AbstractFilterContentHandler()
    {
        super();
    }

    public AbstractFilterContentHandler(A adaptor)
    {
        super(adaptor);
    }

    public void setOutput(XMLEventHandler out)
    {
        m_out = out;
    }

    @Override
    public void setDocumentLocator(Locator locator)
    {
        m_out.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException
    {
        m_out.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        m_out.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        m_out.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException
    {
        m_out.endPrefixMapping(prefix);
    }

    /**
     * The attributes object is passed on as it is; under the SAX contract the parser may reuse it
     * once the call returns, so a handler that keeps it must copy it.
     */
    @Override
    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        m_out.startElement(ns, localName, qName, attributes);
    }

    @Override
    public void endElement(String ns, String localName, String qName) throws SAXException
    {
        m_out.endElement(ns, localName, qName);
    }

    /**
     * Only ch[start] to ch[start + length - 1] belong to this event; the parser may reuse the
     * buffer for the next call.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        m_out.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        m_out.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException
    {
        m_out.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException
    {
        m_out.skippedEntity(name);
    }

    /**
     * From here on come the SAX lexical events (DTD, entities, CDATA, comments), forwarded the
     * same way.
     */
    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException
    {
        m_out.startDTD(name, publicId, systemId);
    }

    @Override
    public void endDTD() throws SAXException
    {
        m_out.endDTD();
    }

    @Override
    public void startEntity(String name) throws SAXException
    {
        m_out.startEntity(name);
    }

    @Override
    public void endEntity(String name) throws SAXException
    {
        m_out.endEntity(name);
    }

    @Override
    public void startCDATA() throws SAXException
    {
        m_out.startCDATA();
    }

    @Override
    public void endCDATA() throws SAXException
    {
        m_out.endCDATA();
    }

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException
    {
        m_out.comment(ch, start, length);
    }
}
