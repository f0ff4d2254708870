/*
 * Builds the view as a dom4j document in memory from document events and publishes it to
 * DocumentMap under the view id. setViewId stores the id, and startDocument creates an empty
 * document and makes it the insertion point. startElement moves m_current down to each new element
 * and endElement moves it back up, so text lands in the innermost open element. publish registers
 * the finished document, and the refresh date is read back from DocumentMap.
 */
package fr.seltatix.lavoisier.cache;

import fr.seltatix.lavoisier.connector.MemoryCacheConnector;
import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class MemoryCache
    extends MemoryCacheConnector
    implements SimpleCache
{

    /** View identifier */
    private String m_viewId;
    /** internal document */
    private Document m_document;
    /** current element */
    private Branch m_current;

    @Override
    public String getDescription() {
        return "This adaptor caches XML data in memory (for small XML views)";
    }

    public boolean isXPathSupported() {
        return true;
    }

    public void setViewId(String viewId)
    {
        m_viewId = viewId;
    }

    public void startDocument()
        throws Exception
    {
        m_document = DocumentFactory.getInstance().createDocument();
        m_current = m_document;
    }

    public void endDocument()
        throws Exception
    {
        m_current = m_document;
    }

    public void startElement(XMLElement in)
        throws Exception
    {
        m_current = in.addTo(m_current);
    }

    public void endElement(XMLElement in)
        throws Exception
    {
        Element parent = m_current.getParent();
        // The root element has no parent in dom4j, so closing it returns the insertion point to
        // the document.
        m_current = (parent != null) ? (Branch) parent : (Branch) m_document;
    }

    public void addText(XMLText in)
        throws Exception
    {
        in.addTo((Element)m_current);
    }

    public void addComment(XMLComment in)
        throws Exception
    {
        // Comments outside the root element are not kept.
        if (m_current instanceof Element) {
            in.addTo((Element)m_current);
        }
    }

    public void publish()
        throws Exception
    {
        DocumentMap.register(m_viewId, m_document);
    }

    public long getLastRefreshDate()
    {
        try {
            // Any ConfigurationException from DocumentMap is reported as zero instead of being
            // propagated.
            return DocumentMap.getDate(m_viewId);
        } catch (ConfigurationException e) {
            return 0;
        }
    }

}
