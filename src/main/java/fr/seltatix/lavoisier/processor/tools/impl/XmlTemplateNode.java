/*
 * Builds a tree of element and attribute names from SAX events and replays it as a template
 * document describing that structure. getChild creates or reuses a child by namespace and local
 * name, so siblings with one name share a node, and getParent moves back up. dump writes each node
 * as an element named element whose in attribute holds the node's prefixed name. After it come one
 * empty attribute element per recorded attribute name, then the child nodes. Prefixes come from a
 * URI-to-prefix map shared by all nodes and never added to here, so dump fails on a namespace
 * missing from it.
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
    An XmlTemplateNode object represents an element of an XML template.

    One XmlTemplateNode is created per element, and each node includes
    a set of children and a set of attributes represented by their
    namespace and local name.  Namespaces are written as the prefixes
    declared in the namespace map.
 */
public class XmlTemplateNode
{
    private static final String NS = null;
    private static final String ELEMENT   = "element";
    private static final String ATTRIBUTE = "attribute";
    private static final String IN        = "in";

    private Map<String, String> m_namespaces;
    private QName               m_qName;

    private Set<QName>          m_attributeNames;
    private XmlTemplateNode     m_parent;
    private Map<QName,XmlTemplateNode>
                                m_children;

    /**
     * namespaces maps namespace URI to prefix and is passed unchanged to every child created by
     * getChild.
     */
    public XmlTemplateNode (Map<String, String> namespaces,
                            QName               qName,
                            XmlTemplateNode     parent)
    {
        m_namespaces     = namespaces;
        m_qName          = qName;
        m_attributeNames = new HashSet<QName>();
        m_parent         = parent;
        m_children       = new HashMap<QName,XmlTemplateNode>();
    }


    public void addAttributes (Attributes attributes)
    {
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                QName qName =
                    new QName (attributes.getURI(i),
                               attributes.getLocalName(i));
                m_attributeNames.add (qName);
            }
        }
    }

    public XmlTemplateNode getParent ()
    {
        return m_parent;
    }

    public XmlTemplateNode getChild (String uri, String name)
    {
        QName qName = new QName(uri,name);
        XmlTemplateNode child = m_children.get(qName);

        if (child == null) {
            child = new XmlTemplateNode (m_namespaces, qName, this);
            m_children.put (qName, child);
        }

        return child;
    }

    public XmlTemplateNode getRoot ()
    {
        return m_children.values().iterator().next();
    }

    public void dump (ContentAndLexicalHandlers out) throws SAXException
    {
        AttributesImpl attributes = new AttributesImpl();
        // One attributes object is reused: index 0 holds the element's own name here and is
        // overwritten with each attribute name below.
        attributes.addAttribute (NS, IN, IN, "CDATA", getQName(m_qName));

        out.startElement (NS, ELEMENT, ELEMENT, attributes);

        for (QName a : m_attributeNames) {
            // An unprefixed name in the template is in no namespace, so an attribute in a
            // namespace keeps its prefix.
            String attrQName = getQName(a);

            attributes.setAttribute (0,NS,IN,IN,"CDATA",attrQName);
            out.startElement (NS, ATTRIBUTE, ATTRIBUTE, attributes);

            out.endElement (NS, ATTRIBUTE, ATTRIBUTE);
        }

        for (XmlTemplateNode child : m_children.values()) {
            child.dump (out);
        }
        out.endElement (NS, ELEMENT, ELEMENT);
    }

    /**
     * Throws rather than inventing a prefix, so a dump can stop after some events have already
     * been sent to out.
     */
    private String getQName (QName qName) throws SAXException
    {
        if (qName.getNamespaceURI().equals("")) {
            return qName.getLocalPart();
        }

        String prefix = m_namespaces.get (qName.getNamespaceURI());
        if (prefix != null) return prefix + ":" + qName.getLocalPart();

        throw new SAXException ("Namespace is not declared: "+
                                qName.getNamespaceURI());
    }
}
