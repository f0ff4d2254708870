/*
 * Produces the same restructured document as ModifyDOM4JProcessor while the events stream through,
 * without holding the root. The start of the root opens parent, the root with value changed,
 * firstchild, child and previoussibling. The second selected child is forwarded whole. When the
 * root ends, the copy of the last other selected child is written, then child, lastchild, the root
 * and parent are closed. m_position, m_inSecond and m_last carry this state across callbacks and
 * are reset in startDocument.
 */
package fr.seltatix.lavoisier.adaptor.b_modify;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Makes the change of ModifyDOMProcessor while the events go through: the children of the root
 * are selected, the second one is written at once, and the last one at the end of the root.
 */
public class ModifyXMLEventProcessor extends AbstractXMLProcessor
{
    /**
     * Counts the selected elements; only the second one is forwarded.
     */
    private int m_position;
    private boolean m_inSecond;
    /**
     * A copy of the most recent selected element other than the second, written when the root
     * ends.
     */
    private Element m_last;

    @Override
    public void init(String viewId, Configuration configuration) throws Exception
    {
        // Selects the children of the root; the root itself arrives as UNSELECTED.
        super.setMatch("/*/*");
    }

    @Override
    public void startDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        // Reset so the same instance can run again.
        m_position = 0;
        m_inSecond = false;
        m_last = null;
        out.startDocument();
    }

    @Override
    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
            String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        if (state == UNSELECTED)
        {
            // the root
            AttributesImpl changed = new AttributesImpl(attributes);
            // The incoming attributes are copied before being changed. The root must carry a value
            // attribute, because getIndex returns -1 otherwise and setValue then throws.
            changed.setValue(changed.getIndex("value"), "changed");
            start(out, "parent");
            out.startElement(ns, localName, qName, changed);
            empty(out, "firstchild");
            start(out, "child");
            empty(out, "previoussibling");
        }
        else if (state == SELECTED && ++m_position == 2)
        {
            // The counter moves only for selected elements, because && skips the increment
            // otherwise: the first child makes it 1 and the second makes it 2.
            m_inSecond = true;
        }
        if (m_inSecond)
        {
            // Start tags are forwarded only inside the second child, including the second child's
            // own start tag.
            out.startElement(ns, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName, String qName)
    throws SAXException
    {
        if (m_inSecond)
        {
            // The end tag is forwarded before the flag is cleared below, so the second child's own
            // end tag is written.
            out.endElement(ns, localName, qName);
        }
        if (state == UNSELECTED)
        {
            if (m_last != null)
            {
                // m_last is null only when no selected child other than the second has ended.
                new SAXWriter(out, out).write(m_last);
            }
            out.endElement("", "child", "child");
            empty(out, "lastchild");
            out.endElement(ns, localName, qName);
            out.endElement("", "parent", "parent");
        }
        else if (state == SELECTED && m_inSecond)
        {
            m_inSecond = false;
            // nextsibling and replaced follow directly after the end tag of the second child.
            empty(out, "nextsibling");
            empty(out, "replaced");
        }
        else if (state == SELECTED)
        {
            // Each later selected element overwrites the copy, so only the last one survives; with
            // children 1 to 4, child 4 is written.
            m_last = current.createCopy();
        }
    }

    @Override
    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
    throws SAXException
    {
        // Text and comments outside the second child are dropped.
        if (m_inSecond)
        {
            out.characters(ch, start, length);
        }
    }

    @Override
    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
    throws SAXException
    {
        if (m_inSecond)
        {
            out.comment(ch, start, length);
        }
    }

    private static void start(ContentAndLexicalHandlers out, String tag) throws SAXException
    {
        out.startElement("", tag, tag, new AttributesImpl());
    }

    /**
     * Writes an element with no attributes and no content.
     */
    private static void empty(ContentAndLexicalHandlers out, String tag) throws SAXException
    {
        start(out, tag);
        out.endElement("", tag, tag);
    }
}
