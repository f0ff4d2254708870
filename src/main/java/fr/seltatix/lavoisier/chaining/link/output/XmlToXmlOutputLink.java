/*
 * Terminal link of a chain that relays each SAX content and lexical event it receives, unchanged
 * and in arrival order, to one XMLEventHandler. No event is filtered, buffered or rewritten, so
 * the output handler sees exactly the stream produced by the preceding link, including DTD,
 * entity, CDATA and comment boundaries. The handler is fixed at construction and shared by all
 * callbacks.
 */
package fr.seltatix.lavoisier.chaining.link.output;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlEndLink;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Forwards all XML events to an output event handler.
 */
public class XmlToXmlOutputLink extends XmlEndLink<Adaptor>
    implements OutputXmlLink<Link>
{
    /**
     * Must be non-null, since every callback dereferences it without a check.
     */
    private XMLEventHandler m_output;

    public XmlToXmlOutputLink(XMLEventHandler output)
    {
        m_output = output;
    }

    /**
     * Handing over the locator lets the output handler report positions from the input being
     * parsed.
     */
    @Override
    public void setDocumentLocator(Locator locator)
    {
        m_output.setDocumentLocator(locator);
    }

    @Override
    public void startDocument()
    throws SAXException
    {
        m_output.startDocument();
    }

    @Override
    public void endDocument()
    throws SAXException
    {
        m_output.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
    throws SAXException
    {
        m_output.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix)
    throws SAXException
    {
        m_output.endPrefixMapping(prefix);
    }

    /**
     * Namespace, names and attributes pass through as given; no qualified name or attribute list
     * is rebuilt here.
     */
    @Override
    public void startElement(String ns, String localName, String qName, Attributes attributes)
    throws SAXException
    {
        m_output.startElement(ns, localName, qName, attributes);
    }

    @Override
    public void endElement(String ns, String localName, String qName)
    throws SAXException
    {
        m_output.endElement(ns, localName, qName);
    }

    /**
     * The array range is forwarded as is; as with any SAX characters event, the receiver reads
     * only ch[start, start+length).
     */
    @Override
    public void characters(char[] ch, int start, int length)
    throws SAXException
    {
        m_output.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException
    {
        m_output.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data)
    throws SAXException
    {
        m_output.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name)
    throws SAXException
    {
        m_output.skippedEntity(name);
    }

    /**
     * From here on the lexical callbacks are relayed too, so the output handler must accept both
     * content and lexical events.
     */
    @Override
    public void startDTD(String name, String publicId, String systemId)
    throws SAXException
    {
        m_output.startDTD(name, publicId, systemId);
    }

    @Override
    public void endDTD()
    throws SAXException
    {
        m_output.endDTD();
    }

    @Override
    public void startEntity(String name)
    throws SAXException
    {
        m_output.startEntity(name);
    }

    @Override
    public void endEntity(String name)
    throws SAXException
    {
        m_output.endEntity(name);
    }

    @Override
    public void startCDATA()
    throws SAXException
    {
        m_output.startCDATA();
    }

    @Override
    public void endCDATA()
    throws SAXException
    {
        m_output.endCDATA();
    }

    @Override
    public void comment(char[] ch, int start, int length)
    throws SAXException
    {
        m_output.comment(ch, start, length);
    }

}
