/*
 * XML element event holding a tag, namespace data and attributes, which can render itself into
 * DOM4J, W3C DOM, SAX or a character stream. Namespaces come as a default prefix and URI plus a
 * prefix-to-URI mapping in Properties. Attributes can be read as Properties or as an XMLAttribute
 * chain. Streamed output is split into start and end calls, so that children can be emitted
 * between them.
 */
package fr.seltatix.lavoisier.interfaces.event;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface XMLElement<T> extends XMLNode<T>
{
    public String getTag();

    public void setTag(String tag);

    public String getNamespacePrefix();

    public void setNamespacePrefix(String namespacePrefix);

    public String getNamespaceURI();

    public void setNamespaceURI(String namespaceURI);

    /**
     * Looks up the URI bound to the given prefix, the counterpart of the two-argument
     * setNamespaceURI.
     */
    public String getNamespaceURI(String namespacePrefix);

    public void setNamespaceURI(String namespacePrefix, String namespaceURI);

    public Properties getNsMapping();

    public void setNsMapping(Properties nsMapping);

    /**
     * Attributes come back as an XMLAttribute that is walked with getNext.
     */
    public XMLAttribute getAttributesIterator();

    public String getAttribute(String name);

    public void setAttribute(String name, String value);

    public Properties getAttributes();

    public void setAttributes(Properties attributes);

    /**
     * Unlike the addTo methods of XMLText and XMLComment, these return an Element, so that content
     * can be placed below it.
     */
    public Element addTo(Branch parent);

    public org.w3c.dom.Element addTo(org.w3c.dom.Element parent);

    public void start(ContentHandler handler) throws SAXException;

    public void end(ContentHandler handler) throws SAXException;

    public void start(OutputStreamWriter out) throws IOException;

    public void end(OutputStreamWriter out) throws IOException;
}
