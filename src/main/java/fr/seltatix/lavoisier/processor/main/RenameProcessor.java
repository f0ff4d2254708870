/*
 * Renames the elements and attributes picked by the processor's path to one qualified name set at
 * init, and copies every other event through unchanged. init turns the node_name and
 * use_old_prefix options into an ExtendedQName built on the base class's XPath context.
 * startElement and endElement use that name for an element in state 1 and for each attribute index
 * in the selected set. Document events go straight to the output handlers. A text or comment node
 * in state 1 stops processing with a SAXException, since only elements and attributes carry a
 * name.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.impl.AttributesFactory;
import fr.seltatix.lavoisier.processor.impl.ExtendedQName;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import javax.xml.namespace.QName;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This processor replaces the qualified name of nodes matching the XPath expression with a constant name.
 */
public class RenameProcessor extends ProcessorWithRelativePath {

    // Input parameters:
    private static final Parameter<Boolean> P_USE_OLD_PREFIX
            = Parameter.bool("use_old_prefix", "If true, then old prefix is used when no prefix is set").setDefault(false);

    /**
     * Optional qualified name from configuration; its local part becomes the local name of every
     * renamed element and attribute.
     */
    private static final Parameter<QName> P_NODE_NAME
            = Parameter.qname("node_name", "The new qualified name of selected nodes").setOptional();

    // Cache data:
    private ExtendedQName m_node_name;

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
     * Must run before any event handler, because every rename branch reads m_node_name; the prefix
     * flag and the base class's XPath context are handed to ExtendedQName together with the
     * configured name.
     */
    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        // Parse configuration options.
        final boolean use_old_prefix = P_USE_OLD_PREFIX.getValue(configuration);

        // Create the new qualified name:
        m_node_name = new ExtendedQName(P_NODE_NAME.getValue(configuration), super.getXPathContext(), use_old_prefix);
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
        // Each selected attribute gets the configured local name and a qualified name derived from
        // its current one. Its namespace URI is derived the same way, and its value is left as it is.
        for (int index : selectedAttributes) {
            // The local part is the same for every attribute, while the qualified name and
            // namespace URI are computed from the attribute's current values; getQName is read
            // here, before setQName overwrites it below.
            final String newLocalName = m_node_name.getLocalPart();
            final String newQName = m_node_name.getQualifiedName(newAttributes.getQName(index));
            newAttributes.setURI(index, m_node_name.getNamespaceURI(newAttributes.getURI(index)));
            newAttributes.setLocalName(index, newLocalName);
            newAttributes.setQName(index, newQName);
        }

        /*
        Rename the current element if needed:
         */
        switch (state) {
            // State 1 means the element itself is renamed: namespace, local name and qualified
            // name are all replaced. The attribute copy is sent in both branches, so renamed
            // attributes reach the output even when their element keeps its name.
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
                           Element current,
                           String ns, String localName, String qName) throws SAXException {
        /*
        Rename the current element if needed:
         */
        switch (state) {
            // Recomputes the name exactly as startElement does; m_node_name is set only in init,
            // so the end tag gets the same name as the matching start tag.
            case 1:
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
                // A text node has no name, so selecting one is treated as an error and ends
                // processing instead of being copied.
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

}
