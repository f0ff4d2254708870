/*
 * Drops selected nodes from the output while optionally keeping their deeper descendants. Each
 * handler switches on the relative state: 0 passes the event through, 1 (the selected node) is
 * dropped, and a deeper state is written only when depth is positive and the state exceeds it.
 * Selected attributes are stripped from their element's start tag whatever the element's state.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.impl.AttributesFactory;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoveProcessor extends ProcessorWithRelativePath {

    /**
     * The default of 0 drops the whole subtree under a selected node.
     */
    private static final Parameter<Integer> P_DEPTH = Parameter.integer("depth",
            "Elements above this depth (relative to selected node) will not be removed (0 = infinite depth)").setDefault(0);

    private int m_depth;

    public String getDescription() {
        return "This processor removes nodes matching the XPath expression";
    }

    public Parameter[] getUsage() {
        return new Parameter[]{
                P_DEPTH
        };
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        m_depth = P_DEPTH.getValue(configuration);
    }

    public void startDocument(final ContentAndLexicalHandlers out) throws SAXException {
        out.startDocument();
    }

    public void endDocument(final ContentAndLexicalHandlers out) throws SAXException {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
                             String ns, String localName, String qName, Attributes attributes) throws SAXException {
        // A selected attribute is removed from the attribute list rather than the element, and the
        // element itself is still handled by its state below.
        final Attributes newAttributes;
        if (selectedAttributes.isEmpty()) {
            newAttributes = attributes;
        } else {
            newAttributes = AttributesFactory.cloneUnselectedAttributes(attributes, selectedAttributes);
        }

        // state: 0 = not selected, 1 = selected node, n = descendant at relative depth n
        switch (state) {
            case 0:
                out.startElement(ns, localName, qName, newAttributes);
                break;
            case 1:
                // removed
                break;
            default:
                // With depth 2, the selected element (state 1) and its children (state 2) are
                // dropped, while grandchildren (state 3) and below are written, so they take the
                // selected element's place in its parent.
                if (m_depth > 0 && state > m_depth) {
                    out.startElement(ns, localName, qName, newAttributes);
                }
        }
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName,
                           String qName) throws SAXException {
        switch (state) {
            case 0:
                out.endElement(ns, localName, qName);
                break;
            case 1:
                // removed
                break;
            default:
                // Uses the same test as startElement, so every written start tag gets its matching
                // end tag.
                if (m_depth > 0 && state > m_depth) {
                    out.endElement(ns, localName, qName);
                }
        }
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
            throws SAXException {
        switch (state) {
            case 0:
                out.characters(ch, start, length);
                break;
            case 1:
                // removed
                break;
            default:
                // Text follows the element rule: text reported at a state no greater than depth is
                // dropped.
                if (m_depth > 0 && state > m_depth) {
                    out.characters(ch, start, length);
                }
        }
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
            throws SAXException {
        switch (state) {
            case 0:
                out.comment(ch, start, length);
                break;
            case 1:
                // removed
                break;
            default:
                if (m_depth > 0 && state > m_depth) {
                    out.comment(ch, start, length);
                }
        }
    }

    /**
     * Mirrors the write test of the handlers: true exactly for the states whose events are
     * written.
     */
    public boolean forwardXMLEvent(int state) {
        switch (state) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return m_depth > 0 && state > m_depth;
        }
    }
}
