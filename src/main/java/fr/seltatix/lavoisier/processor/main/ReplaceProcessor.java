/*
 * Replaces each selected node in the stream with the nodes returned by the nodes XPath expression,
 * and replaces the values of selected attributes. The setXPathResult methods store raw results: a
 * list for the current node in m_nodes, and a map keyed by attribute index in m_attribute_nodes.
 * The element, text and comment handlers switch on state: 0 copies the event, 1 writes the stored
 * nodes through insert in place of the node, and any other state drops it. insert turns dom4j
 * nodes, Xml items and plain values into SAX events, and rejects attributes and nulls.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.processor.impl.AttributesFactory;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPath;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This processor replaces selected nodes with new nodes.
 */
public class ReplaceProcessor extends ProcessorWithExpression {

    // Input parameters:
    private static final Parameter<XPath> P_NODES = Parameter.xpath("nodes", "The new nodes");

    // Dynamic state:
    private List m_nodes;
    /**
     * Results for selected attributes, keyed by attribute index; each list replaces one attribute,
     * or its value, in startElement.
     */
    private Map<Integer, List> m_attribute_nodes;

    @Override
    public String getDescription() {
        return "This adaptor replaces selected nodes with new nodes";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[] {
                P_NODES
        };
    }

    /**
     * Both result holders start at null and are filled only by setXPathResult; insert writes
     * nothing while m_nodes is still null.
     */
    @Override
    public void init(Configuration configuration, XPathContext context) throws Exception {
        m_nodes = null;
        m_attribute_nodes = null;
    }

    // =================================================
    // XPathHandler:
    // =================================================

    @Override
    public void setXPathResult(String name, List result) throws SAXException {
        if (name.equals(P_NODES.getId())) {
            // Stored as given and written out later by insert.
            m_nodes = result;
        }
    }

    @Override
    public void setXPathResult(String name, Map<Integer, List> results) throws SAXException {
        if (name.equals(P_NODES.getId())) {
            m_attribute_nodes = results;
        }
    }

    // =================================================
    // DocumentEventHandler:
    // =================================================

    @Override
    public void startDocument(ContentAndLexicalHandlers out) throws SAXException {
        out.startDocument();
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException {
        out.endDocument();
    }

    // =================================================
    // ElementEventHandler:
    // =================================================

    @Override
    public void startElement(ContentAndLexicalHandlers out, int state,
                             Element current,
                             Set<Integer> selectedAttributes,
                             String ns, String localName, String qName, Attributes attributes) throws SAXException {
        /*
        Replace attribute values if needed:
         */
        final Attributes newAttributes;
        // With no selected attributes, the original Attributes object is passed on and no copy is
        // made.
        if (selectedAttributes.isEmpty()) {
            newAttributes = attributes;
        }
        else {
            final AttributesImpl modifiedAttributes = AttributesFactory.toAttributesImpl(attributes);
            for (int index : selectedAttributes) {
                final List nodes = m_attribute_nodes.get(index);
                // A result of exactly one Attribute replaces the whole attribute, name and
                // namespace included. Any other result, for example two nodes or a text value, is
                // turned into one string by the base class, and only the value changes while the
                // name stays.
                if (nodes.size() == 1 && nodes.get(0) instanceof Attribute) {
                    final Attribute attribute = (Attribute)nodes.get(0);
                    // Type CDATA is the SAX default for attributes without a declared type.
                    modifiedAttributes.setAttribute(index,
                            attribute.getNamespaceURI(), attribute.getName(), attribute.getQualifiedName(),
                            "CDATA", attribute.getValue()
                    );
                }
                else {
                    final String value = super.toString(nodes);
                    modifiedAttributes.setValue(index, value);
                }
            }
            newAttributes = modifiedAttributes;
        }

        /*
        Discard element or insert new nodes:
         */
        switch (state) {
            // The rebuilt attributes are written only here; in state 1 the element is replaced by
            // insert, so its attributes never reach the output.
            case 0:
                // Add current element to output.
                out.startElement(ns, localName, qName, newAttributes);
                break;
            // New nodes go where the start tag would have been; endElement drops the end tag in
            // every state except 0, so nothing dangles.
            case 1:
                // Insert new nodes:
                insert(out);
                break;
            default:
                // Discard current element:
                break;
        }
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state,
                           Element current,
                           String ns, String localName, String qName) throws SAXException {
        switch (state) {
            case 0:
                // Add the current node to output:
                out.endElement(ns, localName, qName);
                break;
            default:
                // Discard current element:
                break;
        }
    }

    // =================================================
    // TextEventHandler:
    // =================================================

    @Override
    public void characters(ContentAndLexicalHandlers out, int state,
                           Text current,
                           char ch[], int start, int length) throws SAXException {
        switch (state) {
            case 0:
                // Add the current node to output:
                out.characters(ch, start, length);
                break;
            // A selected text node is replaced as a whole; insert runs once for each characters
            // event received in state 1.
            case 1:
                // Insert new nodes:
                insert(out);
                break;
            default:
                // Discard current node:
                break;
        }
    }

    // =================================================
    // CommentEventHandler:
    // =================================================

    @Override
    public void comment(ContentAndLexicalHandlers out, int state,
                        Comment current,
                        char[] ch, int start, int length) throws SAXException {
        switch (state) {
            case 0:
                // Add comment to output.
                out.comment(ch, start, length);
                break;
            case 1:
                // Insert new nodes:
                insert(out);
                break;
            default:
                // Discard current comment:
                break;
        }
    }

    // =================================================
    // Selected nodes:
    // =================================================

    @Override
    public boolean forwardXMLEvent(int state) {
        // True in every state, so nodes to be dropped still reach the handlers above, which
        // discard them in their default branches.
        return true;
    }

    // =================================================
    // Local functions:
    // =================================================

    private void insert(ContentAndLexicalHandlers out) throws SAXException {
        // The same handler serves as content sink and lexical sink, so comments inside inserted
        // nodes also reach the output.
        final SAXWriter writer = new SAXWriter(out, out);
        // An empty list, like a null one, inserts nothing, so the selected node is simply removed.
        if (m_nodes != null) {
            for (Object item : m_nodes) {

                // Xml values emit their own SAX events; filtering out their document start and end
                // keeps them from opening a second document inside the current one.
                if (item instanceof Xml) {
                    final XMLEventHandler handler = new DocumentEventsFilter(out);  // removes document start/end events.
                    try {
                        ((Xml)item).write(handler);
                    }
                    catch (Exception ex) {
                        throw toSAXException(ex);
                    }
                }
                else if (item instanceof Attribute) {
                    // An attribute cannot stand where an element, text or comment was, so this
                    // ends processing.
                    throw new SAXException("A node can not be replaced with an attribute");
                }
                else if (item instanceof Node) {
                    writer.write((Node)item);
                }
                else if (item != null) {
                    // Any other non-null value, such as an XPath string, number or boolean, is
                    // written as character data from its toString.
                    writer.write(item.toString());
                }
                else {
                    throw new SAXException("A node can not be replaced with nothing, please use <remove> instead");
                }
            }  // Next node.
        }
    }

    private static SAXException toSAXException(Exception e) {
        return new SAXException(e);
    }

}
