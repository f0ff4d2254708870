/*
 * Renames selected elements and attributes to a qualified name computed per node by an XPath
 * expression, and copies every other event through unchanged. The two setXPathResult methods
 * receive results of the node_name expression: a single list for the current node, kept as
 * m_node_name, and a map from attribute index to list, kept as m_attribute_node_names. toQName
 * turns each result into an ExtendedQName and rejects empty or invalid names. startElement and
 * endElement rename with these cached names, so a node's results must arrive before its element
 * events. Text or comment nodes in state 1 raise a SAXException.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterQName;
import fr.seltatix.lavoisier.processor.impl.AttributesFactory;
import fr.seltatix.lavoisier.processor.impl.ExtendedQName;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPath;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This processor replaces the qualified name of nodes matching the XPath expression with a name computed by XPath.
 */
public class RenameWithXPathProcessor extends ProcessorWithExpression {

    // Input parameters:
    private static final Parameter<Boolean> P_USE_OLD_PREFIX
            = Parameter.bool("use_old_prefix", "If true, then old prefix is used when no prefix is set").setDefault(false);

    /**
     * Evaluated for each selected node rather than once; its string result must be a valid
     * qualified name or toQName throws.
     */
    private static final Parameter<XPath> P_NODE_NAME
            = Parameter.xpath("node_name", "The new qualified name of selected nodes").setOptional();

    // Cache data:
    private XPathContext m_context;
    private boolean m_use_old_prefix;  // Cache configuration for lazy initialization.
    /**
     * Name for the current element; it is replaced on every single-list result and read by both
     * startElement and endElement.
     */
    private ExtendedQName m_node_name;
    /**
     * Names for selected attributes keyed by attribute index, as delivered in the map result; the
     * map is rebuilt on each such result, so entries from an earlier element do not carry over.
     */
    private Map<Integer, ExtendedQName> m_attribute_node_names;

    @Override
    public String getDescription() {
        return "This adaptor replaces the qualified name of nodes matching the XPath expression";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[] {
                P_NODE_NAME
        };
    }

    /**
     * Only the context and the prefix flag are stored, because no name can be built until results
     * arrive; both caches start at null.
     */
    @Override
    public void init(Configuration configuration, XPathContext context) throws Exception {
        // Kept for toQName, which builds every ExtendedQName on this context later, during event
        // handling.
        m_context = context;

        // Parse configuration options.
        m_use_old_prefix = P_USE_OLD_PREFIX.getValue(configuration);

        // Lazy initialization:
        m_node_name = null;
        m_attribute_node_names = null;
    }

    // =================================================
    // XPathHandler:
    // =================================================

    @Override
    public void setXPathResult(String name, List result) throws SAXException {
        // Results for other expression ids are ignored; only node_name feeds the rename.
        if (name.equals(P_NODE_NAME.getId())) {
            m_node_name = toQName(result);  // May throw exception if qualified name is invalid.
        }
    }

    @Override
    public void setXPathResult(String name, Map<Integer, List> results) throws SAXException {
        if (name.equals(P_NODE_NAME.getId())) {
            // Each list is converted as soon as it arrives, so one empty or invalid attribute name
            // makes the whole call throw.
            m_attribute_node_names = new HashMap<Integer, ExtendedQName>(results.size());
            for (Map.Entry<Integer, List> entry : results.entrySet()) {
                final ExtendedQName node_name = toQName(entry.getValue());
                m_attribute_node_names.put(entry.getKey(), node_name);
            }
        }
    }

    private ExtendedQName toQName(List result) throws SAXException {
        // The base class reduces the result list to one string; an empty string is taken as no
        // name and rejected.
        final String node_name = super.toString(result);
        if (node_name.equals("")) {
            throw new SAXException("XPath expression has returned a NULL value for node name");
        }
        else {
            try {
                // A ParameterQName with null arguments is used only for its convert check; a
                // ConfigurationException for a bad name is rethrown as a SAXException so it fits
                // the handler signatures.
                final QName qName = new ParameterQName(null, null).convert(node_name);  // checks validity of name
                return new ExtendedQName(qName, m_context, m_use_old_prefix);
            }
            catch (ConfigurationException e) {
                throw toSAXException(e);
            }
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
        Rename the attributes if needed:
         */
        final AttributesImpl newAttributes = AttributesFactory.toAttributesImpl(attributes);
        for (int index : selectedAttributes) {
            // Every selected index needs an entry in the map; names are looked up per attribute,
            // so two selected attributes on one element can get different names.
            final ExtendedQName node_name = m_attribute_node_names.get(index);
            final String newLocalName = node_name.getLocalPart();
            final String newQName = node_name.getQualifiedName(newAttributes.getQName(index));
            newAttributes.setURI(index, node_name.getNamespaceURI(newAttributes.getURI(index)));
            newAttributes.setLocalName(index, newLocalName);
            newAttributes.setQName(index, newQName);
        }

        /*
        Rename the current element if needed:
         */
        switch (state) {
            // In state 1 the element takes the name from the single-list result; the attribute
            // copy is passed in both branches.
            case 1:
                final String newNS = m_node_name.getNamespaceURI(ns);
                final String newLocalName = m_node_name.getLocalPart();
                final String newQName = m_node_name.getQualifiedName(qName);
                out.startElement(newNS, newLocalName, newQName, newAttributes);
                break;
            default:
                out.startElement(ns, localName, qName, newAttributes);
                break;
        }
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state,
                           Element current, String ns, String localName, String qName) throws SAXException {
        /*
        Rename the current element if needed:
         */
        switch (state) {
            case 1:
                // Uses m_node_name as it stands when the end event arrives, deriving the new
                // values from the end event's namespace and qualified name.
                final String newNS = m_node_name.getNamespaceURI(ns);
                final String newLocalName = m_node_name.getLocalPart();
                final String newQName = m_node_name.getQualifiedName(qName);
                out.endElement(newNS, newLocalName, newQName);
                break;
            default:
                out.endElement(ns, localName, qName);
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
            case 1:
                // A text node carries no name, so selecting one ends processing.
                throw new SAXException("Can not rename a text node");
            default:
                out.characters(ch, start, length);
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
                throw new SAXException("Can not rename a comment node");
            default:
                out.comment(ch, start, length);
                break;
        }
    }

    // =================================================
    // Selected nodes:
    // =================================================

    @Override
    public boolean forwardXMLEvent(int state) {
        // True in every state, so unselected nodes still reach the handlers above and are copied
        // by their default branches.
        return true;
    }

    // =================================================
    // Local functions:
    // =================================================

    private static SAXException toSAXException(Exception e) {
        // Keeps the original exception as the cause while matching the SAXException-only
        // signatures of the handlers.
        return new SAXException(e);
    }

}
