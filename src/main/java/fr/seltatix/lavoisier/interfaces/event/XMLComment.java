/*
 * XML comment node with editable text. It can be appended to a DOM4J or W3C DOM element, sent to a
 * SAX LexicalHandler or written to a character stream.
 */
package fr.seltatix.lavoisier.interfaces.event;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.dom4j.Element;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public interface XMLComment<T> extends XMLNode<T>
{
    public String getText();

    public void setText(String text);

    public void addTo(Element parent);

    public void addTo(org.w3c.dom.Element parent);

    /**
     * SAX reports comments only through the LexicalHandler extension, not through ContentHandler.
     */
    public void addTo(LexicalHandler handler) throws SAXException;

    public void addTo(OutputStreamWriter out) throws IOException;
}
