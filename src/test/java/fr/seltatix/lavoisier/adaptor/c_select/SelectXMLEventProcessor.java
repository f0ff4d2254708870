/*
 * Streams out only the subtrees of elements matched by PATH, counting nesting depth to know where
 * each one ends, and fails at document end if none matched. startDocument resets both fields, so
 * an instance can handle one document after another. The element, character and comment callbacks
 * forward events only while the depth is above zero, and forwardXMLEvent gives the caller the same
 * test.
 */
package fr.seltatix.lavoisier.adaptor.c_select;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Writes only the subtree of /parent/b/child while the events go through, and rejects documents
 * without it.
 */
public class SelectXMLEventProcessor extends AbstractXMLProcessor
{
    // depth in the selected subtree, 0 outside of it
    private int m_depth;
    /**
     * Set by the first match and cleared only by startDocument; endDocument decides from it
     * whether the document is accepted.
     */
    private boolean m_found;

    @Override
    public void init(String viewId, Configuration configuration) throws Exception
    {
        // The same path as the DOM4J variant, so both keep the same node.
        super.setMatch(SelectDOM4JProcessor.PATH);
    }

    @Override
    public void startDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        m_depth = 0;
        m_found = false;
        // The start is written before anything is known to match; a document without a match still
        // fails at its end.
        out.startDocument();
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        // Checked before out.endDocument, so a rejected document is never closed on the output.
        if (!m_found)
        {
            throw new SAXException(new ValidationException("View does not contain required node: " + SelectDOM4JProcessor.PATH));
        }
        out.endDocument();
    }

    @Override
    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
            String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Only a match outside any kept subtree counts as a new find; a match nested inside one is
        // already covered by the depth test below.
        if (state == SELECTED && m_depth == 0)
        {
            m_found = true;
        }
        // For parent, b, child, x nested in that order: parent and b are skipped at depth 0, child
        // is matched and brings depth to 1, and x brings it to 2. The ends bring it back to 0, so
        // the ends of b and parent are not written either.
        if (m_found && (m_depth > 0 || state == SELECTED))
        {
            m_depth++;
            out.startElement(ns, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName, String qName)
    throws SAXException
    {
        // A positive depth means this end closes an element whose start was written, so start and
        // end tags stay paired in the output.
        if (m_depth > 0)
        {
            m_depth--;
            out.endElement(ns, localName, qName);
        }
    }

    @Override
    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
    throws SAXException
    {
        if (m_depth > 0)
        {
            out.characters(ch, start, length);
        }
    }

    @Override
    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
    throws SAXException
    {
        if (m_depth > 0)
        {
            out.comment(ch, start, length);
        }
    }

    @Override
    public boolean forwardXMLEvent(int state)
    {
        // Events are forwarded only inside a kept subtree.
        return m_depth > 0;
    }
}
