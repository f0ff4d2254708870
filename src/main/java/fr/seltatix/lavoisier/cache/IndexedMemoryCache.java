/*
 * Builds the view as a dom4j document in memory and, while building, records selected elements in
 * a map keyed by an XPath made from their ancestors' attribute values. init turns the configured
 * index template into one Node per depth, and startDocument creates a fresh document and an empty
 * map. The element events then move m_current and m_current_depth up and down the tree. publish
 * registers both the document and the map under the view id with DocumentMap, which also supplies
 * the refresh date.
 */
package fr.seltatix.lavoisier.cache;

import fr.seltatix.lavoisier.connector.IndexedMemoryCacheConnector;
import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class IndexedMemoryCache extends IndexedMemoryCacheConnector implements
                                                                   SimpleCache {
    /** View identifier */
    private String m_viewId;
    /** internal document */
    private Document m_document;
    /** current element */
    private Branch m_current;
    
    /** Key template for indexing */
    protected List<Node> m_index_template;
    
    /** nodes' index */
    private Map<String,Element> m_index;
    /** current depth in document */
    private int m_current_depth;

    @Override
    public String getDescription() {
        return "This adaptor caches XML data and index in memory (for small XML views)";
    }

    @Override
    public void init(String viewId, Configuration configuration)
    throws Exception {
        super.init(viewId, configuration);

        List<String> index_template = P_INDEX_TEMPLATE.getValue(configuration);
        m_index_template = new ArrayList<Node>(index_template.size());
        for (String t : index_template) {
            // Each template entry has the form element/@attribute, one entry per depth from the
            // root. For item/@id this gives element item and attribute id; an entry with no /@
            // part leaves the attribute null.
            String[] split = t.split("/@");
            String element = split.length > 0 ? split[0] : null;
            String attribute = split.length > 1 ? split[1] : null;
            m_index_template.add(new Node(element, attribute));
        }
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
        m_index = new HashMap<String,Element>();
        // Starts at -1 so that the root element, after the increment in startElement, sits at
        // depth 0 and is checked against the first template entry.
        m_current_depth = - 1;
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
        m_current_depth++;

        // Only elements no deeper than the template are checked. Each matching element stores its
        // attribute value in the Node for its depth, so the Nodes hold the values last seen along
        // the current path.
        if (m_current_depth < m_index_template.size()) {
            // add to index
            Node node = m_index_template.get(m_current_depth);
            if (in.getTag().equals(node.element)
                    && in.getAttribute(node.attribute) != null) {
                String value = in.getAttribute(node.attribute);
                m_index_template.get(m_current_depth).setValue(value);
                // A key is made only at the last template depth. With template list/@name and
                // item/@id, an item with id='7' under a list with name='a' is stored under
                // /child::list[attribute::name = 'a']/child::item[attribute::id = '7'].
                if (m_current_depth == m_index_template.size() - 1) {
                    // build XPath and add to index
                    StringBuilder xpath = new StringBuilder();
                    for (Node n : m_index_template) {
                        xpath.append(n.toString());
                    }
                    m_index.put(xpath.toString(), (Element) m_current);
                }
            }
        }
    }

    public void endElement(XMLElement in)
    throws Exception
    {
        Element parent = m_current.getParent();
        // dom4j gives the root element no parent, so closing it moves the insertion point back to
        // the document itself.
        m_current = (parent != null) ? (Branch) parent : (Branch) m_document;
        m_current_depth--;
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
        DocumentMap.register(m_viewId, m_document, m_index);
    }

    public long getLastRefreshDate()
    {
        try {
            // A ConfigurationException from DocumentMap is reported as a refresh date of zero.
            return DocumentMap.getDate(m_viewId);
        } catch (ConfigurationException e) {
            return 0;
        }
    }

    private static class Node {
        private String element;
        private String attribute;

        private String value;

        public Node(String element, String attribute) {
            this.element = element;
            this.attribute = attribute;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Renders one location step. Without an attribute it is just /child::element;
            // otherwise it adds a predicate with the value from the last match in single quotes.
            StringBuilder builder = new StringBuilder("/child::" + element);

            if (attribute != null) {
                builder.append("[attribute::").append(attribute)
                        .append(" = '").append(value).append("']");
            }

            return builder.toString();
        }
    }
}
