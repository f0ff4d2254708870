/*
 * Keeps only the first element of each run of consecutive same-named siblings, with its subtree,
 * and drops the ones that follow: <r><a>1</a><a>2</a><b/></r> becomes <r><a>1</a><b/></r>. m_depth
 * tracks the input nesting level. m_visited holds one PrecedingSibling for each level of the
 * emitted chain, recording the name of the last emitted child closed at that level. init must run
 * before each document, because only init resets this state.
 */
package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;
import java.util.Stack;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This processor extract the sub-tree of the first sibling element matching xpath expression
 * Other elements matching expression are ignored.
 * 
 */
public class ExtractProcessor
    extends ProcessorWithRelativePath
{
    /**
     * Its size is one more than the depth of the deepest emitted open element, and the bottom
     * entry stands for the document level.
     */
    private Stack<PrecedingSibling> m_visited;
    private int m_depth;

    public String getDescription()
    {
        return "This processor select the first subtree of the XML document";
    }

    public Parameter[] getUsage() { return null; }

    public void init(String viewId, Configuration configuration)
        throws Exception
    {
        // push for root element
        m_visited = new Stack<PrecedingSibling>();
        m_visited.push(new PrecedingSibling());
        m_depth = 0;
    }

    public void startDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        out.startDocument();
    }

    public void endDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out,
                             int state, Element current, Set<Integer> selectedAttributes,
                             String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        m_depth++;
        // True only when every ancestor was emitted; inside a dropped element the depth exceeds
        // the stack size, so everything in it is skipped.
        if (m_depth == m_visited.size())
        {
            PrecedingSibling sibling = m_visited.peek();
            if(sibling.isFirstOfSequence(localName))
            {
                // The record is cleared while this child is open and is set to the child's name
                // when the child closes.
                sibling.localName = null;
                out.startElement(namespaceURI, localName, qName, attributes);
                // push for underjacent explored
                m_visited.push(new PrecedingSibling());
            }
        }
    }

    public void endElement(ContentAndLexicalHandlers out,
                           int state, Element current,
                           String namespaceURI, String localName, String qName)
        throws SAXException
    {
        // Matches only elements that were emitted, since each emitted start pushed exactly one
        // entry.
        if (m_depth == m_visited.size() - 1)
        {
            // pop for underjacent explored
            m_visited.pop();
            PrecedingSibling sibling = m_visited.peek();
            if(sibling.isFirstOfSequence(localName))
            {
                // Later siblings with this same name are now skipped, as are text and comments at
                // this level, until a sibling with a different name starts.
                sibling.localName = localName;
                out.endElement(namespaceURI, localName, qName);
            }
        }
        m_depth--;
    }

    public void characters(ContentAndLexicalHandlers out,
                           int state, Text current,
                           char[] ch, int start, int length)
        throws SAXException
    {
        // Text passes only where the top record is empty, for example inside an emitted element
        // before its first child closes.
        if (m_visited.peek().isFirstOfSequence())
        {
            out.characters(ch, start, length);
        }
    }

    public void comment(ContentAndLexicalHandlers out,
                        int state, Comment current,
                        char[] ch, int start, int length)
        throws SAXException
    {
        if (m_visited.peek().isFirstOfSequence())
        {
            out.comment(ch, start, length);
        }
    }

    public boolean forwardXMLEvent(int state)
    {
        // forward if selected or if inside selected sub-tree
        return m_visited.peek().isFirstOfSequence();
    }

    private static class PrecedingSibling
    {
        private String localName;

        private boolean isFirstOfSequence(String localName)
        {
            return (!localName.equals(this.localName));
        }

        private boolean isFirstOfSequence()
        {
            return (this.localName == null);
        }
    }
}
