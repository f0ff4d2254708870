/*
 * Caps the output at a number of selected elements. Unselected events always pass, and selected
 * elements are forwarded until m_size of them have started. When the last allowed one starts, a
 * comment is written and every selected element still open is closed at once, so the output stays
 * well formed; later selected events are dropped. With size 2 and three selected items, the first
 * two are output, the second followed by the comment and its end tag, and the third is omitted.
 * _init must run first to read the size and reset the counters.
 */
package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRecursive;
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

public class LimitProcessor
    extends ProcessorWithRecursive
{
    private static final String COMMENT = " max number of nodes has been reached... ";

    private static final Parameter<Integer> P_SIZE = (Parameter) Parameter
        .integer("size", "The maximum number of XML element nodes");

    /**
     * Limit read from the size parameter; with 0 or less, no selected element is ever output and
     * no comment is written.
     */
    private int m_size;
    /**
     * Count of selected start tags forwarded so far; it stops growing at m_size.
     */
    private int m_position;

    /**
     * The selected elements that are currently open.
     */
    private Stack<OpenedElement> m_stack;

    public String getDescription()
    {
        return "This processor limits output to the specified number of XML element nodes";
    }

    protected Parameter[] _getUsage()
    {
        return new Parameter[]{
            P_SIZE,
        };
    }

    protected void _init(Configuration configuration)
        throws Exception
    {
        m_size = P_SIZE.getValue(configuration);
        m_position = 0;
        m_stack = new Stack<OpenedElement>();
    }

    public void startElement(ContentAndLexicalHandlers out,
                             boolean selected, Element current, Set<Integer> selectedAttributes,
                             String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        if (selected)
        {
            if (this.inLimit())
            {
                out.startElement(namespaceURI, localName, qName, attributes);
                // Recorded so that closeOpenedElements can emit its end tag if the limit is
                // reached before it closes.
                m_stack.push(new OpenedElement(namespaceURI, localName, qName));
                // start new selection
                m_position++;
                if (!this.inLimit())
                {
                    // max number of nodes has been reached...
                    out.comment(COMMENT.toCharArray(), 0, COMMENT.length());
                    // Closes the innermost element first and empties the stack. The real end tags
                    // of these elements arrive later, when inLimit is false, and are dropped, so
                    // none is written twice.
                    this.closeOpenedElements(out);
                }
            }
        }
        else
        {
            // outside of the selected nodes
            out.startElement(namespaceURI, localName, qName, attributes);
        }
    }

    public void endElement(ContentAndLexicalHandlers out,
                           boolean selected, Element current,
                           String namespaceURI, String localName, String qName)
        throws SAXException
    {
        if (selected)
        {
            // inLimit still being true means this element's start was forwarded and pushed.
            if (this.inLimit())
            {
                m_stack.pop();
                out.endElement(namespaceURI, localName, qName);
            }
        }
        else
        {
            // outside of the selected nodes
            out.endElement(namespaceURI, localName, qName);
        }
    }

    public void characters(ContentAndLexicalHandlers out,
                           boolean selected, Text current,
                           char[] ch, int start, int length)
        throws SAXException
    {
        if (selected)
        {
            if (this.inLimit())
            {
                // max number of nodes has not been reached
                out.characters(ch, start, length);
            }
        }
        else
        {
            // outside of the selected nodes
            out.characters(ch, start, length);
        }
    }

    public void comment(ContentAndLexicalHandlers out,
                        boolean selected, Comment current,
                        char[] ch, int start, int length)
        throws SAXException
    {
        if (selected)
        {
            if (this.inLimit())
            {
                out.comment(ch, start, length);
            }
        }
        else
        {
            // outside of the selected nodes
            out.comment(ch, start, length);
        }
    }

    public boolean forwardXMLEvent(boolean selected)
    {
        boolean forward;
        if (selected)
        {
            // forward selected events only
            forward = this.inLimit();
        }
        else
        {
            // forward the nodes outside of the selected ones
            forward = true;
        }
        return forward;
    }

    private boolean inLimit()
    {
        // Example: size 3 allows positions 0, 1 and 2, so the third selected start makes this
        // false.
        return m_position < m_size;
    }

    private void closeOpenedElements(ContentAndLexicalHandlers out)
        throws SAXException
    {
        while (!m_stack.isEmpty())
        {
            OpenedElement e = m_stack.pop();
            out.endElement(e.ns, e.localName, e.qName);
        }
    }

    private static class OpenedElement
    {
        private String ns;
        private String localName;
        private String qName;
        public OpenedElement(String ns, String localName, String qName)
        {
            this.ns = ns;
            this.localName = localName;
            this.qName = qName;
        }
    }
}
