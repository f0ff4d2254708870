/*
 * Builds a tree of element and attribute names from SAX events and replays it as SAX events.
 * getChild creates or reuses a child, and getParent moves back up, so a caller can track the
 * current element while reading. Siblings with the same name fold into one node, so the tree keeps
 * names but not counts or values. All nodes share one map from namespace URI to index. The map is
 * filled as namespaced names first appear, and dump uses it to give each namespaced name a
 * generated prefix.
 */
package fr.seltatix.lavoisier.processor.tools.impl;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
    A skeleton node represents an element of an XML skeleton.  Each
    skeleton node includes a set of children and a set of attributes
    represented by their namespace and local names.  The namespace and
    local names are used when dumping the skeleton.
 */
public class XmlSkeletonNode
{
    // namespace URI -> index used to build the "ns<index>" prefix
    private Map<String,Integer> m_nsMapping;
    private QName               m_qName;
    private Set<QName>          m_attributeNames;
    private XmlSkeletonNode     m_parent;
    /**
     * Keyed by namespace and local name, so a second child with the same name reuses the first
     * node; the HashMap fixes no order for children on dump.
     */
    private Map<QName,XmlSkeletonNode>
                                m_children;

    /**
     * nsMapping is kept by reference, so every node built through getChild adds to and reads the
     * same map.
     */
    public XmlSkeletonNode (Map<String,Integer> nsMapping,
                            QName               qName,
                            XmlSkeletonNode     parent)
    {
        m_nsMapping      = nsMapping;
        m_qName          = qName;
        m_attributeNames = new HashSet<QName>();
        m_parent         = parent;
        m_children       = new HashMap<QName,XmlSkeletonNode>();
    }


    public void addAttributes (Attributes attributes)
    {
        if (attributes != null) {
            for (int i=0; i<attributes.getLength(); i++) {
                QName qName =
                    new QName (attributes.getURI(i),
                               attributes.getLocalName(i));
                m_attributeNames.add (qName);

                // The index is the map size before insertion, so the first URI gets 0 and the next
                // gets 1, dumping as ns0:x and ns1:y; names in no namespace get no entry.
                if (!qName.getNamespaceURI().equals("") &&
                    !m_nsMapping.containsKey(qName.getNamespaceURI())) {
                    m_nsMapping.put (qName.getNamespaceURI(),
                                     m_nsMapping.size());
                }
            }
        }
    }

    public XmlSkeletonNode getParent ()
    {
        return m_parent;
    }

    public XmlSkeletonNode getChild (String uri, String name)
    {
        QName qName = new QName (uri, name);
        XmlSkeletonNode child = m_children.get (qName);

        if (child == null) {
            if (!qName.getNamespaceURI().equals("") &&
                !m_nsMapping.containsKey(qName.getNamespaceURI())) {
                m_nsMapping.put (qName.getNamespaceURI(),
                                 m_nsMapping.size());
            }

            child = new XmlSkeletonNode (m_nsMapping, qName, this);
            m_children.put (qName, child);
        }

        return child;
    }

    /**
     * Returns the first child, meant for a node holding only the document element; with no
     * children next() throws NoSuchElementException.
     */
    public XmlSkeletonNode getRoot ()
    {
        return m_children.values().iterator().next();
    }

    public void dump (ContentAndLexicalHandlers out) throws SAXException
    {
        // Attribute values are not recorded, so each attribute is written with type CDATA and an
        // empty value.
        AttributesImpl attributes = new AttributesImpl();
        for (QName a : m_attributeNames) {
            // An attribute in a namespace is always written with that namespace's prefix.
            String qName = getQName(a);

            attributes.addAttribute
                (a.getNamespaceURI(), a.getLocalPart(), qName, "CDATA", "");
        }

        String qName = getQName (m_qName);

        out.startElement (m_qName.getNamespaceURI(), m_qName.getLocalPart(),
                          qName, attributes);
        // Children are emitted between this element's start and end events, which keeps the
        // nesting of the recorded tree.
        for (XmlSkeletonNode child : m_children.values()) {
            child.dump (out);
        }
        out.endElement (m_qName.getNamespaceURI(), m_qName.getLocalPart(),
                        qName);
    }

    private String getQName (QName qName)
    {
        if (qName.getNamespaceURI().equals("")) {
            return qName.getLocalPart();
        }

        // The URI was entered in the map when this name was recorded, so the lookup finds an
        // index.
        return "ns" + m_nsMapping.get(qName.getNamespaceURI()) +
               ":" + qName.getLocalPart();
    }


}
