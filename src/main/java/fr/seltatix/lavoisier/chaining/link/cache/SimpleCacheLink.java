/*
 * Turns the SAX events at the end of a chain into element, text and comment objects and passes
 * them to the cache adaptor. Prefix mappings announced before an element are gathered and attached
 * to that element. A stack of open elements lets each closing event copy its opening one.
 * Subclasses redirect events through the protected startElement, endElement and isStored hooks and
 * use getDepth to know the nesting level.
 */
package fr.seltatix.lavoisier.chaining.link.cache;

import fr.seltatix.lavoisier.chaining.event.XMLCommentImpl;
import fr.seltatix.lavoisier.chaining.event.XMLElementImpl;
import fr.seltatix.lavoisier.chaining.event.XMLTextImpl;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlEndLink;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;

import java.util.Properties;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Ends a chain with a cache: the document is stored as element, text and comment events, then
 * published.
 */
public class SimpleCacheLink extends XmlEndLink<SimpleCache>
{
    // caches have no contexts: the stack stays empty
    private Stack<Object> m_context;
    /**
     * Holds the open elements, innermost on top; its size is the depth that getDepth returns.
     */
    private Stack<XMLElementImpl> m_elements;
    /**
     * Holds the prefix mappings waiting for the next element; it is null when none have been
     * announced.
     */
    private Properties m_nsMapping;

    public SimpleCacheLink(SimpleCache cache)
    {
        super(cache);
        m_context = new Stack<Object>();
        m_elements = new Stack<XMLElementImpl>();
        m_nsMapping = null;
    }

    @Override
    public void startDocument() throws SAXException
    {
        try
        {
            m_adaptor.startDocument();
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void endDocument() throws SAXException
    {
        try
        {
            m_adaptor.endDocument();
            // publish runs only after endDocument succeeds; if ending the document throws, nothing
            // is published.
            m_adaptor.publish();
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        if (m_nsMapping == null)
        {
            m_nsMapping = new Properties();
        }
        // Several prefixes announced before one element collect here; a repeated prefix keeps the
        // last URI.
        m_nsMapping.setProperty(prefix, uri);
    }

    @Override
    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, m_nsMapping, attributes);
        // Cleared so that the mappings belong to this element only and not to the elements that
        // follow.
        m_nsMapping = null;
        // The element is pushed before the hook runs, so getDepth counts it: the root is at depth
        // 1.
        m_elements.push(element);
        try
        {
            startElement(element);
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void endElement(String ns, String localName, String qName) throws SAXException
    {
        // The element is popped before the hook runs, so getDepth inside endElement no longer
        // counts the element being closed.
        XMLElementImpl element = new XMLElementImpl(m_context, ns, localName, qName, m_elements.pop());
        try
        {
            endElement(element);
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        try
        {
            if (isStored())
                m_adaptor.addText(new XMLTextImpl(m_context, new String(ch, start, length)));
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException
    {
        try
        {
            if (isStored())
                m_adaptor.addComment(new XMLCommentImpl(m_context, new String(ch, start, length)));
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    protected void startElement(XMLElementImpl element) throws Exception
    {
        m_adaptor.startElement(element);
    }

    protected void endElement(XMLElementImpl element) throws Exception
    {
        m_adaptor.endElement(element);
    }

    /**
     * Whether text and comments at the current place are stored.
     */
    protected boolean isStored()
    {
        return true;
    }

    /**
     * The number of elements open, the current one included.
     */
    protected int getDepth()
    {
        return m_elements.size();
    }

    private static SAXException toSAXException(Exception e)
    {
        // An existing SAXException is passed on unchanged rather than being wrapped again.
        if (e instanceof SAXException)
        {
            return (SAXException) e;
        }
        return new SAXException(e);
    }
}
