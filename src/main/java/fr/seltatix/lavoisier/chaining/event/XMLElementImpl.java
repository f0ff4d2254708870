/*
 * Represents the start or end of one element as a mutable event: its tag, prefix, URI, the
 * namespace declarations made on it, and its attributes. The same data can be replayed into a
 * dom4j branch, a W3C DOM element, SAX start and end calls, or a character stream. The closing
 * constructor reuses the opening event's mapping and attribute objects, so a change made through
 * either event is seen by both. Attributes are exposed as a chain of views that read the live
 * attribute list by index.
 */
package fr.seltatix.lavoisier.chaining.event;

import fr.seltatix.lavoisier.interfaces.event.XMLAttribute;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import org.dom4j.Branch;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An element event built from SAX. The closing event is built from the opening one, so it carries
 * the same names, attributes and contexts.
 */
public class XMLElementImpl<T> extends XMLNodeImpl<T> implements XMLElement<T>
{
    /**
     * This is the namespace that DOM's setAttributeNS requires when xmlns declarations are written
     * as attributes.
     */
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    private String m_tag;
    private String m_prefix;
    private String m_uri;
    // prefix ("" for the default namespace) to URI, declared on this element
    private Properties m_nsMapping;
    private AttributesImpl m_attributes;

    /**
     * Opening event; the element's own context is on top of the stack.
     */
    public XMLElementImpl(Stack contexts, String ns, String localName, String qName, Properties pendingNsMapping, Attributes attributes)
    {
        // Offset 1 is used because the element's own context is on top of the stack, so its
        // siblings context is the one below it.
        super(contexts, 1);
        // A prefix is taken only when the colon is past position 0. With qName "x:item" and no
        // local name, the prefix is "x" and the tag is "item". With "item", colon is -1, so
        // substring(0) keeps the whole name.
        int colon = (qName != null) ? qName.indexOf(':') : -1;
        m_prefix = (colon > 0) ? qName.substring(0, colon) : null;
        m_tag = (localName != null && !"".equals(localName)) ? localName : qName.substring(colon + 1);
        m_uri = ns;
        // The pending Properties object is kept as it is, not copied. A null becomes an empty set,
        // so later lookups need no null check.
        m_nsMapping = (pendingNsMapping != null) ? pendingNsMapping : new Properties();
        // The attributes are copied because SAX only guarantees the Attributes object during the
        // startElement call; the copy can also be edited.
        m_attributes = (attributes != null) ? new AttributesImpl(attributes) : new AttributesImpl();
    }

    /**
     * Closing event, a copy of the opening one.
     */
    public XMLElementImpl(Stack contexts, String ns, String localName, String qName, XMLElementImpl<T> opening)
    {
        // The contexts come from the opening event; the stack and names passed to this constructor
        // are not read.
        super(opening);
        m_tag = opening.m_tag;
        m_prefix = opening.m_prefix;
        m_uri = opening.m_uri;
        // These are the very same Properties and AttributesImpl instances as the opening event's,
        // not copies.
        m_nsMapping = opening.m_nsMapping;
        m_attributes = opening.m_attributes;
    }

    public String getTag()
    {
        return m_tag;
    }

    public void setTag(String tag)
    {
        m_tag = tag;
    }

    public String getNamespacePrefix()
    {
        return m_prefix;
    }

    public void setNamespacePrefix(String namespacePrefix)
    {
        m_prefix = namespacePrefix;
    }

    public String getNamespaceURI()
    {
        return m_uri;
    }

    public void setNamespaceURI(String namespaceURI)
    {
        m_uri = namespaceURI;
    }

    public String getNamespaceURI(String namespacePrefix)
    {
        // A null prefix means the default namespace, which is stored under "". Declarations on
        // this element are checked first. Failing that, the element's own prefix resolves to its
        // URI: for x:item with URI u and no declaration, "x" gives u.
        String prefix = (namespacePrefix != null) ? namespacePrefix : "";
        String uri = m_nsMapping.getProperty(prefix);
        if (uri == null && prefix.equals(m_prefix != null ? m_prefix : ""))
        {
            uri = m_uri;
        }
        return uri;
    }

    public void setNamespaceURI(String namespacePrefix, String namespaceURI)
    {
        m_nsMapping.setProperty((namespacePrefix != null) ? namespacePrefix : "", namespaceURI);
    }

    public Properties getNsMapping()
    {
        return m_nsMapping;
    }

    public void setNsMapping(Properties nsMapping)
    {
        m_nsMapping = (nsMapping != null) ? nsMapping : new Properties();
    }

    public XMLAttribute getAttributesIterator()
    {
        // The chain is built backwards so that each Attribute points to the next one in order.
        // With attributes a and b, it creates b, then a -> b, and returns a. It returns null when
        // there are no attributes.
        XMLAttribute next = null;
        for (int i = m_attributes.getLength() - 1; i >= 0; i--)
        {
            next = new Attribute(this, i, next);
        }
        return next;
    }

    public String getAttribute(String name)
    {
        return m_attributes.getValue(name);
    }

    public void setAttribute(String name, String value)
    {
        // Lookup is by qualified name. An unknown name is appended with no namespace and type
        // CDATA.
        int index = m_attributes.getIndex(name);
        if (index >= 0)
        {
            m_attributes.setValue(index, value);
        }
        else
        {
            m_attributes.addAttribute("", name, name, "CDATA", value);
        }
    }

    public Properties getAttributes()
    {
        Properties attributes = new Properties();
        for (int i = 0; i < m_attributes.getLength(); i++)
        {
            attributes.setProperty(m_attributes.getQName(i), m_attributes.getValue(i));
        }
        return attributes;
    }

    public void setAttributes(Properties attributes)
    {
        // Replaces every attribute; each new one has no namespace and type CDATA, and the order
        // follows the Properties iteration.
        m_attributes = new AttributesImpl();
        for (String name : attributes.stringPropertyNames())
        {
            m_attributes.addAttribute("", name, name, "CDATA", attributes.getProperty(name));
        }
    }

    public Element addTo(Branch parent)
    {
        Element element = parent.addElement(getQName(), m_uri != null ? m_uri : "");
        for (Map.Entry<Object, Object> mapping : m_nsMapping.entrySet())
        {
            // The mapping for the element's own prefix is left out here; its URI is passed to
            // addElement instead.
            if (!mapping.getKey().equals(m_prefix != null ? m_prefix : ""))
            {
                element.addNamespace((String) mapping.getKey(), (String) mapping.getValue());
            }
        }
        for (int i = 0; i < m_attributes.getLength(); i++)
        {
            String qName = m_attributes.getQName(i);
            String uri = m_attributes.getURI(i);
            // Attributes that have a namespace get a dom4j QName so that the URI is kept; the
            // others are added by plain name.
            if (uri != null && !"".equals(uri))
            {
                element.addAttribute(DocumentFactory.getInstance().createQName(qName, uri), m_attributes.getValue(i));
            }
            else
            {
                element.addAttribute(qName, m_attributes.getValue(i));
            }
        }
        return element;
    }

    public org.w3c.dom.Element addTo(org.w3c.dom.Element parent)
    {
        org.w3c.dom.Document document = parent.getOwnerDocument();
        // DOM expects null rather than "" for no namespace, so emptyToNull is applied here and to
        // the attribute URIs.
        org.w3c.dom.Element element = document.createElementNS(emptyToNull(m_uri), getQName());
        for (Map.Entry<Object, Object> mapping : m_nsMapping.entrySet())
        {
            String prefix = (String) mapping.getKey();
            element.setAttributeNS(XMLNS, "".equals(prefix) ? "xmlns" : "xmlns:" + prefix, (String) mapping.getValue());
        }
        for (int i = 0; i < m_attributes.getLength(); i++)
        {
            element.setAttributeNS(emptyToNull(m_attributes.getURI(i)), m_attributes.getQName(i), m_attributes.getValue(i));
        }
        parent.appendChild(element);
        return element;
    }

    public void start(ContentHandler handler) throws SAXException
    {
        // SAX requires prefix mappings to be started before startElement and ended after
        // endElement.
        for (Map.Entry<Object, Object> mapping : m_nsMapping.entrySet())
        {
            handler.startPrefixMapping((String) mapping.getKey(), (String) mapping.getValue());
        }
        handler.startElement(m_uri != null ? m_uri : "", m_tag, getQName(), m_attributes);
    }

    public void end(ContentHandler handler) throws SAXException
    {
        // The closing event shares the mapping object with the opening one, so the prefixes ended
        // here are the ones that were started.
        handler.endElement(m_uri != null ? m_uri : "", m_tag, getQName());
        for (Object prefix : m_nsMapping.keySet())
        {
            handler.endPrefixMapping((String) prefix);
        }
    }

    public void start(OutputStreamWriter out) throws IOException
    {
        out.write("<" + getQName());
        for (Map.Entry<Object, Object> mapping : m_nsMapping.entrySet())
        {
            String prefix = (String) mapping.getKey();
            // Values are escaped, but prefixes and attribute names are written as they are.
            out.write(("".equals(prefix) ? " xmlns" : " xmlns:" + prefix) + "=\"" + escape((String) mapping.getValue()) + "\"");
        }
        for (int i = 0; i < m_attributes.getLength(); i++)
        {
            out.write(" " + m_attributes.getQName(i) + "=\"" + escape(m_attributes.getValue(i)) + "\"");
        }
        out.write(">");
    }

    public void end(OutputStreamWriter out) throws IOException
    {
        out.write("</" + getQName() + ">");
    }

    private String getQName()
    {
        // A null prefix gives the bare tag; prefix "x" and tag "item" give "x:item".
        return (m_prefix != null) ? m_prefix + ":" + m_tag : m_tag;
    }

    private static String emptyToNull(String uri)
    {
        return "".equals(uri) ? null : uri;
    }

    /**
     * One attribute of the element; the chain follows the attribute order.
     */
    @SuppressWarnings("rawtypes")
    private static class Attribute extends XMLNodeImpl implements XMLAttribute
    {
        private XMLElementImpl m_element;
        /**
         * Each getter reads the element's current attribute list at this index, so values changed
         * later through setAttribute are seen.
         */
        private int m_index;
        private XMLAttribute m_next;

        @SuppressWarnings("unchecked")
        Attribute(XMLElementImpl element, int index, XMLAttribute next)
        {
            super(element);
            m_element = element;
            m_index = index;
            m_next = next;
        }

        public XMLAttribute getNext()
        {
            return m_next;
        }

        public String getNamespaceURI()
        {
            return m_element.m_attributes.getURI(m_index);
        }

        public String getName()
        {
            return m_element.m_attributes.getQName(m_index);
        }

        public String getValue()
        {
            return m_element.m_attributes.getValue(m_index);
        }
    }
}
