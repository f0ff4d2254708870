/*
 * Folds each selected element into its first child element: the selected start tag is held back as
 * a dom4j element, the first child's attributes are copied onto it, and the child's own tags are
 * dropped so that its content sits directly inside the selected element. Later children pass
 * through unchanged. Every handler switches on the relative state (0 outside a selection, 1 the
 * selected element, 2 and up inside it) and shares m_selected. startElement sets that field at
 * state 1, and it is cleared when the first state-2 element ends or when the selected element
 * ends. startDocument must run before any element event, because it builds the SAXWriter used to
 * emit the held start tag.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.Text;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MergeProcessor extends ProcessorWithRelativePath {

    /**
     * Selected element whose start tag has not been written yet. It is non-null from its state-1
     * start until the first state-2 element ends, or until the selected element ends when no such
     * element comes.
     */
    private Element m_selected;

    /**
     * Emits the held dom4j element's start tag into the same handlers as out; null until
     * startDocument runs.
     */
    private SAXWriter m_outWithDom4j;

    public String getDescription() {
        return "This adaptor merges the element nodes matching the XPath" +
                " expression with their first child element";
    }

    public Parameter[] getUsage() {
        return new Parameter[0];
    }

    /**
     * Clears both fields; m_outWithDom4j stays null until startDocument builds it.
     */
    public void init(String viewId, Configuration configuration) throws Exception {
        m_selected = null;
        m_outWithDom4j = null;
    }

    public void startDocument(final ContentAndLexicalHandlers out) throws SAXException {
        // out is passed as both the content handler and the lexical handler.
        m_outWithDom4j = new SAXWriter(out, out);
        out.startDocument();
    }

    public void endDocument(final ContentAndLexicalHandlers out) throws SAXException {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current,
                             Set<Integer> selectedAttributes, String ns, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // selected attributes can not be merged
        if (selectedAttributes.size() > 0) {
            throw new SAXException("Only element nodes can be merged: " + getMatch());
        }

        // state: 0 = not selected, 1 = selected element, n = descendant at relative depth n
        switch (state) {
            case 0:
                out.startElement(ns, localName, qName, attributes);
                break;
            case 1:
                // Holding the start tag lets attributes of the first child still be added to it.
                m_selected = current;
                // do not write <selected> node yet
                break;
            case 2:
                // m_selected is still set only for the first state-2 element; once that element
                // ends, the field is null and later elements at this state are written unchanged.
                if (m_selected != null) {
                    // add attributes of merged node to selected
                    for (int i = 0; i < attributes.getLength(); i++) {
                        // Keeps the child's prefix and namespace URI on the copied attribute, e.g.
                        // "x:id" becomes prefix "x".
                        String prefix = getPrefix(attributes.getLocalName(i), attributes.getQName(i));
                        m_selected.addAttribute(
                                new QName(attributes.getLocalName(i), new Namespace(prefix, attributes.getURI(i))),
                                attributes.getValue(i));
                    }
                    // write <selected> start-element now that the merged attributes are added
                    m_outWithDom4j.writeOpen(m_selected);
                } else {
                    out.startElement(ns, localName, qName, attributes);
                }
                break;
            default:
                out.startElement(ns, localName, qName, attributes);
                break;
        }
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName,
                           String qName) throws SAXException {
        switch (state) {
            case 0:
                out.endElement(ns, localName, qName);
                break;
            case 1:
                if (m_selected != null) {
                    // no child was merged: write <selected> start-element now
                    m_outWithDom4j.writeOpen(m_selected);
                    //move to next selection
                    m_selected = null;
                }
                // Only the start tag was held, so the selected element's end tag comes straight
                // from this event.
                out.endElement(ns, localName, qName);
                break;
            case 2:
                // The first child's end tag is swallowed, matching its start tag, which was
                // replaced by the selected element's start; clearing the field makes later
                // siblings pass through.
                if (m_selected != null) {
                    //move to next selection
                    m_selected = null;
                } else {
                    out.endElement(ns, localName, qName);
                }
                break;
            default:
                out.endElement(ns, localName, qName);
                break;
        }
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start,
                           int length) throws SAXException {
        switch (state) {
            case 0:
                out.characters(ch, start, length);
                break;
            case 1:
                // Text reported at state 1 is rejected with the same message as selected
                // attributes.
                throw new SAXException("Only element nodes can be merged: " + getMatch());
            case 2:
                // While the selected start tag is still held, state-2 text becomes an attribute
                // named after the selected element, and whitespace-only text is dropped.
                if (m_selected != null) {
                    String newValue = new String(ch, start, length).trim();
                    if (!(newValue.equals(""))) {
                        if (m_selected.attribute(m_selected.getName()) != null) {
                            // Later pieces append to the earlier value: trimmed "ab" and then "cd"
                            // give "abcd".
                            newValue = m_selected.attributeValue(m_selected.getName()) + newValue;
                        }
                        m_selected.addAttribute(m_selected.getName(), newValue);
                    }
                } else {
                    out.characters(ch, start, length);
                }
                break;
            default:
                out.characters(ch, start, length);
                break;
        }
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length) throws SAXException {
        switch (state) {
            case 0:
                out.comment(ch, start, length);
                break;
            case 1:
                throw new SAXException("Only element nodes can be merged: " + getMatch());
            case 2:
                // Comments follow the text rule, except that a whitespace-only comment is still
                // written to out even while the start tag is held.
                String comment = new String(ch, start, length).trim();
                if (m_selected != null && !(comment.equals(""))) {
                    String newValue = new String(ch, start, length).trim();
                    if (m_selected.attribute(m_selected.getName()) != null) {
                        newValue = m_selected.attributeValue(m_selected.getName()) + newValue;
                    }
                    m_selected.addAttribute(m_selected.getName(), newValue);
                } else {
                    out.comment(ch, start, length);
                }
                break;
            default:
                out.comment(ch, start, length);
                break;
        }
    }

    public boolean forwardXMLEvent(int state) {
        return true;
    }

    /**
     * Returns the prefix without its colon, e.g. "x" for "x:id", or "" when the qualified name
     * equals the local name.
     */
    private static String getPrefix(String localName, String qName) {
        if (localName.length() < qName.length()) {
            return qName.substring(0, qName.indexOf(':'));
        } else {
            return "";
        }
    }
}
