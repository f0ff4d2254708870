/*
 * Outputs, for each selected node, the node found by evaluating the ancestor path from it, instead
 * of copying the input. init compiles that path into a dom4j XPath on the processor's XPath
 * context. startElement, characters and comment evaluate it from each selected attribute and from
 * any node in state 1, and addNode writes the result. Unless single_node is set, all results are
 * wrapped in one entries element that is opened in startDocument and closed in endDocument. With
 * single_node set, checkSingleNode allows one evaluation and throws on the next. Elements are
 * written as empty copies with their attributes, while attribute and text results become entry
 * elements holding their value.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Entries;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPath;

import java.util.List;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The output is built only from the nodes found by the ancestor path; no input event is copied as
 * it is.
 */
public class SelectAncestorProcessor extends ProcessorWithRelativePath implements Entries {

    private static final Parameter<Boolean> P_SINGLE_NODE
            = Parameter.bool("single_node",
            "If true, then exception is thrown when several nodes are selected, and the selected node is not encapsulated into 'entries' element"
    ).setDefault(false);

    private static final Parameter<XPath> P_ANCESTOR
            = Parameter.xpath("ancestor", "Relative path to the ancestor node to select");

    // Cache data:
    private boolean m_singleNode;
    /**
     * Compiled once in init from the text of the ancestor expression and evaluated against dom4j
     * nodes of the current tree.
     */
    private org.dom4j.XPath m_ancestor;

    // Local data:
    private boolean m_found;

    @Override
    public String getDescription() {
        return "" +
                "This processor selects nodes matching the XPath expression.\n" +
                "Attribute @match must select the descendant of selected nodes, which satisfy the condition."
                ;
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[] {
                P_SINGLE_NODE,
                P_ANCESTOR
        };
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        // m_found is cleared only in init, so the single-node limit covers every event handled
        // after init.
        m_singleNode = P_SINGLE_NODE.getValue(configuration);
        final XPath ancestor = P_ANCESTOR.getValue(configuration);

        // Create XPath object on current data model:
        m_ancestor = super.getXPathContext().createDom4jXPath(ancestor.toString());

        // Local data:
        m_found = false;
    }

    // =================================================
    // DocumentEventHandler:
    // =================================================

    @Override
    public void startDocument(ContentAndLexicalHandlers out) throws SAXException {
        out.startDocument();
        // Empty wrapper for selected nodes:
        if (!m_singleNode) {
            // The wrapper opens before any result is written, so that several results still form
            // one root element.
            out.startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entries", "e:entries", new AttributesImpl());
        }
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException {
        // Empty wrapper for selected nodes:
        if (!m_singleNode) {
            // Closed just before endDocument; the same flag, set in init, guards both ends, so the
            // start and end of the wrapper always pair up.
            out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entries", "e:entries");
        }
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
        Select the ancestors of the selected attributes:
         */
        for (int index : selectedAttributes) {
            // The SAX attribute index is looked up on the dom4j element, so the selected indices
            // must follow the order of current's attributes; evaluation starts from that attribute
            // node.
            final Attribute currentAttribute = current.attribute(index);
            // A path that finds nothing yields null and writes nothing. Each selected attribute
            // counts toward the single_node limit.
            checkSingleNode();
            Node selected = m_ancestor.selectSingleNode(currentAttribute);
            if (selected != null) {
                addNode(out, selected);
            }
        }

        /*
        Select the ancestor of the current element:
         */
        switch (state) {
            case 1:
                checkSingleNode();
                // selectSingleNode gives the first match in document order, or null, so only one
                // node is written per selected node even when the path matches more.
                Node selected = m_ancestor.selectSingleNode(current);
                if (selected != null) {
                    addNode(out, selected);  // throws exception if the selection is not a supported node.
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to close: every result is written complete when it is found, and input elements are
     * never copied.
     */
    @Override
    public void endElement(ContentAndLexicalHandlers out, int state,
                           Element current,
                           String ns, String localName, String qName) throws SAXException {
    }

    // =================================================
    // TextEventHandler:
    // =================================================

    @Override
    public void characters(ContentAndLexicalHandlers out, int state,
                           Text current,
                           char ch[], int start, int length) throws SAXException {
        switch (state) {
            case 1:
                // Select the ancestor of the current node:
                checkSingleNode();
                // Same selection as for elements, starting from the text node itself.
                Node selected = m_ancestor.selectSingleNode(current);
                if (selected != null) {
                    addNode(out, selected);  // throws exception if the selection is not a supported node.
                }
                break;
            default:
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
            case 1:
                // Select the ancestor of the current node:
                checkSingleNode();
                Node selected = m_ancestor.selectSingleNode(current);
                if (selected != null) {
                    addNode(out, selected);  // throws exception if the selection is not a supported node.
                }
                break;
            default:
                break;
        }
    }

    // =================================================
    // Selected nodes:
    // =================================================

    @Override
    public boolean forwardXMLEvent(int state) {
        // Only events of selected nodes are forwarded:
        switch (state) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    // =================================================
    // Local functions:
    // =================================================

    private void addNode(ContentAndLexicalHandlers out, Node selected) throws SAXException {
        // Dispatches on the dom4j node type. Comments, CDATA sections, documents and any other
        // type throw, so the ancestor path must reach an element, an attribute or a text node.
        switch (selected.getNodeType()) {
            case Node.ELEMENT_NODE:
                addElement(out, (Element)selected);
                break;
            case Node.ATTRIBUTE_NODE:
                // An attribute cannot stand alone in the output, so only its value is written, as
                // text inside an entry element.
                String value = ((Attribute)selected).getValue();
                addText(out, value);
                break;
            case Node.TEXT_NODE:
                String text = selected.getStringValue();
                addText(out, text);
                break;
            default:
                throw new SAXException("Unsupported selection type: " + selected.getClass().getSimpleName());
        }
    }

    private void addElement(ContentAndLexicalHandlers out, Element selected) throws SAXException {
        // Each attribute is copied into SAX form with type CDATA, in the element's dom4j order.
        final AttributesImpl saxAttributes = new AttributesImpl();
        final List<Attribute> dom4jAttributes = selected.attributes();
        for (int i=0; i<dom4jAttributes.size(); i++) {
            final Attribute attribute = dom4jAttributes.get(i);
            saxAttributes.addAttribute(attribute.getNamespaceURI(), attribute.getName(), attribute.getQualifiedName(),
                    "CDATA", attribute.getValue()
            );
        }
        // Start and end are written back to back, so the copy keeps the element's name and
        // attributes but none of its children or text.
        out.startElement(selected.getNamespaceURI(), selected.getName(), selected.getQualifiedName(), saxAttributes);
        out.endElement(selected.getNamespaceURI(), selected.getName(), selected.getQualifiedName());
    }

    private void addText(ContentAndLexicalHandlers out, String value) throws SAXException {
        // Example: an attribute with value 42 comes out as an e:entry element holding the text 42.
        out.startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry", new AttributesImpl());
        out.characters(value.toCharArray(), 0, value.length());
        out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry");
    }

    /**
     * The limit counts calls, not written nodes. With single_node true, the first call sets
     * m_found and any later call throws, naming the match expression; with false, the method does
     * nothing.
     */
    private void checkSingleNode() throws SAXException {
        if (m_singleNode) {
            if (m_found) {
                throw new SAXException("Parameter '" + P_SINGLE_NODE.getId() + "'"
                        + " must be set to 'false' because XPath expression is matching several nodes: " + super.getMatch()
                );
            }
            else {
                m_found = true;
            }
        }
    }

}
