/*
 * Holds the text of one XML comment and its contexts, and writes the comment into a dom4j element,
 * a W3C DOM element, a SAX LexicalHandler or a character stream.
 */
package fr.seltatix.lavoisier.chaining.event;

import fr.seltatix.lavoisier.interfaces.event.XMLComment;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;

import org.dom4j.Element;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class XMLCommentImpl<T> extends XMLNodeImpl<T> implements XMLComment<T>
{
    private String m_text;

    public XMLCommentImpl(Stack contexts, String text)
    {
        // Offset 0 is used because a comment has no context of its own, so the top of the stack is
        // its enclosing element's context.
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
        parent.addComment(m_text);
    }

    public void addTo(org.w3c.dom.Element parent)
    {
        parent.appendChild(parent.getOwnerDocument().createComment(m_text));
    }

    public void addTo(LexicalHandler handler) throws SAXException
    {
        handler.comment(m_text.toCharArray(), 0, m_text.length());
    }

    public void addTo(OutputStreamWriter out) throws IOException
    {
        // Only the comment delimiters are added; the text is written without escaping.
        out.write("<!--" + m_text + "-->");
    }
}
