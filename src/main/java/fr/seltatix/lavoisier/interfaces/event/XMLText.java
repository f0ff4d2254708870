/*
 * XML text node with editable content. It can be appended to a DOM4J or W3C DOM element, emitted
 * to a SAX ContentHandler or written to a character stream.
 */
package fr.seltatix.lavoisier.interfaces.event;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.dom4j.Element;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface XMLText<T> extends XMLNode<T>
{
    public String getText();

    public void setText(String text);

    public void addTo(Element parent);

    public void addTo(org.w3c.dom.Element parent);

    /**
     * Text goes to a plain ContentHandler, whereas comments need a LexicalHandler.
     */
    public void addTo(ContentHandler handler) throws SAXException;

    public void addTo(OutputStreamWriter out) throws IOException;
}
