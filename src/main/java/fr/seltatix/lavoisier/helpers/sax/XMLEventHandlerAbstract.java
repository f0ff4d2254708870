/*
 * Gives every SAX content and lexical event an empty body, so a subclass overrides only the events
 * it handles and every other event is dropped. The instance addToXMLReader passes this object to
 * the static one, which registers it on a reader both as content handler and, through the standard
 * lexical-handler property, as lexical handler.
 */
package fr.seltatix.lavoisier.helpers.sax;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * An XMLEventHandler that ignores every event; subclasses override the events they handle.
 */
public abstract class XMLEventHandlerAbstract implements XMLEventHandler
{
    /**
     * Registers the handler as the content handler and as the lexical handler of the reader.
     */
    public static void addToXMLReader(XMLReader reader, ContentAndLexicalHandlers handler)
    throws SAXNotSupportedException, SAXNotRecognizedException
    {
        // The content handler is set first, so if the reader rejects the lexical-handler property
        // and throws, the content handler stays registered.
        reader.setContentHandler(handler);
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
    }

    public void addToXMLReader(XMLReader reader)
    throws SAXNotSupportedException, SAXNotRecognizedException
    {
        // This object is accepted as a ContentAndLexicalHandlers, so one call registers a subclass
        // for both content and lexical events.
        addToXMLReader(reader, this);
    }

    public void setDocumentLocator(Locator locator)
    {
    }

    public void startDocument() throws SAXException
    {
    }

    public void endDocument() throws SAXException
    {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**
     * Element events are dropped here, so a subclass that overrides only one of startElement and
     * endElement sees unbalanced tags.
     */
    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
    }

    public void endElement(String ns, String localName, String qName) throws SAXException
    {
    }

    /**
     * Text is discarded unless overridden; ignorableWhitespace is a separate event, so overriding
     * characters alone leaves that whitespace unseen.
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
    }

    public void skippedEntity(String name) throws SAXException
    {
    }

    public void startDTD(String name, String publicId, String systemId) throws SAXException
    {
    }

    public void endDTD() throws SAXException
    {
    }

    public void startEntity(String name) throws SAXException
    {
    }

    public void endEntity(String name) throws SAXException
    {
    }

    /**
     * CDATA bounds, comments, DTD and entity events arrive only if the reader accepted the
     * lexical-handler property.
     */
    public void startCDATA() throws SAXException
    {
    }

    public void endCDATA() throws SAXException
    {
    }

    public void comment(char[] ch, int start, int length) throws SAXException
    {
    }
}
