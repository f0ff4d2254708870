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
 * This class implements a filter to hide document events
 * from receiving event handlers.
 */
public class DocumentEventsFilter
    implements XMLEventHandler
{
    /** Event handler */
    protected ContentAndLexicalHandlers m_out;
    
    /**
     * Constructs a new event filter to the given event handler. 
     * This event handler must implement the ContentAndLexicalHandlers interface.
     * @param out the given event handler.
     */
    public DocumentEventsFilter(ContentAndLexicalHandlers out)
    {
        // There is no null check; a null handler fails on the first forwarded event.
        m_out = out;
    }
    
    /**
     * Adds this event filter to the given parser in order to filter events
     * sent to other event handlers.
     * @param reader the given parser.
     * @throws SAXNotSupportedException if the parser recognizes but can't set the lexical handler property.
     * @throws SAXNotRecognizedException if the parser doesn't recognize the lexical handler property.
     */
    public void addToXMLReader(XMLReader reader)
        throws SAXNotSupportedException, SAXNotRecognizedException
    {
        // This replaces any content handler already set on the reader. If the lexical-handler
        // property then fails, this filter still receives the content events.
        reader.setContentHandler(this);
        // Without this property, CDATA, entity and comment events never reach this filter, so they
        // never reach m_out either.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
    }
    
    public void setDocumentLocator(Locator locator)
    {
        // This is forwarded so m_out can still report positions in the parsed document.
        m_out.setDocumentLocator(locator);
    }
    
    /**
     * m_out receives the elements but never a document start or end of its own.
     */
    public void startDocument()
        throws SAXException
    {
        // hidden
    }
    
    public void endDocument()
        throws SAXException
    {
        // hidden
    }
    
    public void startPrefixMapping(String pPrefix, String pUri)
        throws SAXException
    {
        m_out.startPrefixMapping(pPrefix, pUri);
    }
    
    public void endPrefixMapping(String pPrefix)
        throws SAXException
    {
        m_out.endPrefixMapping(pPrefix);
    }
    
    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAtts)
        throws SAXException
    {
        m_out.startElement(pUri, pLocalName, pQName, pAtts);
    }
    
    public void endElement(String pUri, String pLocalName, String pQName)
        throws SAXException
    {
        m_out.endElement(pUri, pLocalName, pQName);
    }
    
    public void characters(char[] pCh, int pStart, int pLength)
        throws SAXException
    {
        m_out.characters(pCh, pStart, pLength);
    }
    
    public void ignorableWhitespace(char[] pCh, int pStart, int pLength)
        throws SAXException
    {
        m_out.ignorableWhitespace(pCh, pStart, pLength);
    }
    
    /**
     * Processing instructions are dropped, while comments are forwarded.
     */
    public void processingInstruction(String pTarget, String pData)
        throws SAXException
    {
        // hidden
    }
    
    public void skippedEntity(String pName)
        throws SAXException
    {
        m_out.skippedEntity(pName);
    }
    
    /**
     * DTD boundaries are dropped, but per SAX, entity and comment events reported inside the DTD
     * still pass through to m_out.
     */
    public void startDTD(String pName, String pPublicId, String pSystemId)
        throws SAXException
    {
        // hidden
    }
    
    public void endDTD()
        throws SAXException
    {
        // hidden
    }
    
    public void startEntity(String pName)
        throws SAXException
    {
        m_out.startEntity(pName);
    }
    
    public void endEntity(String pName)
        throws SAXException
    {
        m_out.endEntity(pName);
    }
    
    public void startCDATA()
        throws SAXException
    {
        m_out.startCDATA();
    }
    
    public void endCDATA()
        throws SAXException
    {
        m_out.endCDATA();
    }
    
    public void comment(char[] pCh, int pStart, int pLength)
        throws SAXException
    {
        m_out.comment(pCh, pStart, pLength);
    }
}
