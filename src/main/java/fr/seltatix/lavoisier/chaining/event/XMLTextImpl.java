/*
 * Holds one run of character data and its contexts, and writes it into a dom4j element, a W3C DOM
 * element, a SAX ContentHandler or a character stream.
 */
package fr.seltatix.lavoisier.chaining.event;

import fr.seltatix.lavoisier.interfaces.event.XMLText;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;

import org.dom4j.Element;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class XMLTextImpl<T> extends XMLNodeImpl<T> implements XMLText<T>
{
    private String m_text;

    public XMLTextImpl(Stack contexts, String text)
    {
        // Offset 0 is used as for comments: the top context belongs to the enclosing element.
        super(contexts, 0);
        m_text = text;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public void addTo(Element parent)
    {
        parent.addText(m_text);
    }

    public void addTo(org.w3c.dom.Element parent)
    {
        parent.appendChild(parent.getOwnerDocument().createTextNode(m_text));
    }

    public void addTo(ContentHandler handler) throws SAXException
    {
        handler.characters(m_text.toCharArray(), 0, m_text.length());
    }

    public void addTo(OutputStreamWriter out) throws IOException
    {
        // Only the stream output escapes the text: &, <, > and double quotes are replaced, so
        // "a<b" is written as a&lt;b.
        out.write(escape(m_text));
    }
}
