/*
 * Implements the simple cache contract with methods that accept every document event and publish
 * call but store nothing. A view configured with it can still run its cache triggers without
 * holding any data.
 */
package fr.seltatix.lavoisier.cache;

import fr.seltatix.lavoisier.connector.EmptyCacheConnector;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

public class EmptyCache
    extends EmptyCacheConnector
    implements SimpleCache
{

    @Override
    public String getDescription() {
        return "This adaptor does nothing else than enabling cache triggers";
    }

    public boolean isXPathSupported() {
        return false;
    }

    public void setViewId(String viewId)
    {
    }

    public void startDocument()
        throws Exception
    {
    }

    public void endDocument()
        throws Exception
    {
    }

    public void startElement(XMLElement in)
        throws Exception
    {
    }

    public void endElement(XMLElement in)
        throws Exception
    {
    }

    public void addText(XMLText in)
        throws Exception
    {
    }

    public void addComment(XMLComment in)
        throws Exception
    {
    }

    public void publish()
        throws Exception
    {
    }

    /**
     * Returns zero because nothing is ever published, so this cache never reports a refresh time.
     */
    public long getLastRefreshDate()
    {
        return 0;
    }

}
