package fr.seltatix.lavoisier.chaining.link.cache;

import fr.seltatix.lavoisier.chaining.event.XMLElementImpl;
import fr.seltatix.lavoisier.interfaces.cache.IndexedCache;

import org.xml.sax.SAXException;

/**
 * Ends a chain with an indexed cache. The elements down to the index depth (the root is at depth
 * 1) are keys of the index; each element at the index depth is also stored, with its subtree, as
 * one document of the cache. For example, with depth 2, &lt;r>&lt;a/>&lt;b/>&lt;/r> gives the
 * keys r, a and b, and the documents &lt;a/> and &lt;b/>.
 */
public class IndexedCacheLink extends SimpleCacheLink
{
    private IndexedCache m_cache;

    public IndexedCacheLink(IndexedCache cache)
    {
        super(cache);
        m_cache = cache;
    }

    @Override
    public void startDocument() throws SAXException
    {
        try
        {
            m_cache.startIndex();
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    @Override
    public void endDocument() throws SAXException
    {
        try
        {
            m_cache.endIndex();
            m_cache.publish();
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    @Override
    protected void startElement(XMLElementImpl element) throws Exception
    {
        int depth = getDepth();
        if (depth <= m_cache.getIndexDepth())
        {
            m_cache.startKey(element);
        }
        if (depth == m_cache.getIndexDepth())
        {
            m_cache.startDocument();
        }
        if (depth >= m_cache.getIndexDepth())
        {
            m_cache.startElement(element);
        }
    }

    /**
     * Called once the element is closed, so its depth is one more than the depth left.
     */
    @Override
    protected void endElement(XMLElementImpl element) throws Exception
    {
        int depth = getDepth() + 1;
        if (depth >= m_cache.getIndexDepth())
        {
            m_cache.endElement(element);
        }
        if (depth == m_cache.getIndexDepth())
        {
            m_cache.endDocument();
        }
        if (depth <= m_cache.getIndexDepth())
        {
            m_cache.endKey(element);
        }
    }

    @Override
    protected boolean isStored()
    {
        return getDepth() >= m_cache.getIndexDepth();
    }
}
