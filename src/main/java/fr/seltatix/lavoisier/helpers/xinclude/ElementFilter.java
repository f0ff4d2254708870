package fr.seltatix.lavoisier.helpers.xinclude;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/******************************************************************************
 * Passes through only the elements and character data selected by an
 * element() xpointer path.
 * <p>
 * <b>TODO</b>:
 * <ul>
 * <li>use "PATH" instead of boolean for element position</li>
 * </ul>
 ******************************************************************************/
public class ElementFilter
    extends XMLFilterImpl
{
    /**
     * Target path from element(), one 1-based child position per depth, with ALL_ELEMENTS matching
     * any position. The stack holds one entry per open element, above a sentinel for the document
     * level.
     */
    private int[]              m_element;

    // Use a stack to achieve content selection.
    private Stack<NodeInfo>    m_stack;

    public ElementFilter(int[] a_element)
    {
        m_element = a_element;
        m_stack = new Stack<NodeInfo>();
        // The document-level sentinel starts selected, so the root element can match the first
        // path step.
        m_stack.push(new NodeInfo(true));
    }

    public void startElement(String a_ns, String a_localName, String qName,
            Attributes a_attributes) throws SAXException
    {
        NodeInfo current = m_stack.peek();
        // Positions are 1-based: the parent's first child element gets position 1.
        current.currentPosition++;
        NodeInfo next = new NodeInfo(current.parentSelected);
        // Depth 0 is the root element.
        int depth = m_stack.size() - 1;
        if (depth < m_element.length)
        {
            // Once an ancestor misses its step, the flag stays false for the whole subtree. Past
            // the path's end, children inherit their parent's flag.
            next.parentSelected &= m_element[depth] == current.currentPosition
                    || m_element[depth] == XPointerParser.ALL_ELEMENTS;
        }
        m_stack.push(next);
        
        // Only the matched element and its descendants are emitted. For /1/2 the root (depth 0) is
        // dropped, and the root's second child (depth 1) and its subtree pass through.
        if ( next.parentSelected && (depth >= m_element.length-1) )
        {
            super.startElement(a_ns, a_localName, qName, a_attributes);
        }
    }

    public void endElement(String a_ns, String a_localName, String qName)
            throws SAXException
    {
        // The entry is popped before depth is computed, so the depth equals the one computed in
        // startElement.
        NodeInfo current = m_stack.pop();
        // only pass elements through if both the parent was selected
        // and their element index matches the element user wants.
        int depth = m_stack.size() - 1;
        if ( current.parentSelected && (depth >= m_element.length-1) )
        {
            super.endElement(a_ns, a_localName, qName);
        }
    }

    public void characters(char[] a_ch, int a_start, int a_length)
            throws SAXException
    {
        // Text is judged by the entry of the element that encloses it.
        NodeInfo current = m_stack.peek();
        int depth = m_stack.size() - 2;
        if ( current.parentSelected && (depth >= m_element.length-1) )
        {
            super.characters(a_ch, a_start, a_length);
        }
    }

    // ._______________________________________________________________________
    // / ###########################
    // / # INNER CLASS #
    // /___________________________

    class NodeInfo
    {
        /**
         * Number of child elements started so far under this node.
         */
        private int     currentPosition;
        private boolean parentSelected;

        private NodeInfo(boolean a_selected)
        {
            parentSelected = a_selected;
        }
    } // end of class NodeInfo

} // end of class ElementFilter
