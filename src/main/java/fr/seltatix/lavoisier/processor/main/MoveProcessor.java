/*
 * Takes selected nodes out of the event stream and replays them at a later element chosen by an
 * axis, a name and an optional predicate; only elements whose tags are still to come can receive
 * them. Selected elements, texts, comments and attributes are buffered in m_moved as dom4j nodes.
 * The parent chain of the first buffered node is kept in m_ancestors_of_moved for the axis test.
 * At each state-0 start and end tag, isDestinationContext decides whether the current element
 * receives the buffer, m_destination_as picks where the nodes go relative to that element's tags,
 * and the buffer is emptied once written.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.processor.impl.AttributesFactory;
import fr.seltatix.lavoisier.processor.impl.DestinationAxis;
import fr.seltatix.lavoisier.processor.impl.DestinationType;
import fr.seltatix.lavoisier.processor.impl.ExtendedQName;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPath;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.xml.namespace.QName;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MoveProcessor extends ProcessorWithRelativePath {

    /**
     * Default following_sibling: the destination must share its parent with the context element
     * recorded for the first buffered node.
     */
    private static final Parameter<DestinationAxis> P_DESTINATION_AXIS = new ParameterEnumeration<DestinationAxis>("destination_axis",
            "Axis for searching context element of destination", DestinationAxis.following_sibling);

    private static final Parameter<QName> P_DESTINATION_NAME = Parameter.qname("destination_name",
            "Qualified name of context element of destination").setDefault(new QName("*"));

    private static final Parameter<XPath> P_DESTINATION_PREDICATE = Parameter.xpath("destination_predicate",
            "Predicate for searching context element of destination").setOptional();

    /**
     * Default last_child: the buffer is written just before the destination's end tag.
     */
    private static final Parameter<DestinationType> P_DESTINATION_AS = new ParameterEnumeration<DestinationType>("destination_as",
            "Destination of selected nodes", DestinationType.last_child);

    /**
     * Compiled self::name[predicate] test applied to each candidate element.
     */
    private org.dom4j.XPath m_destination_context;

    private DestinationAxis m_destination_axis;

    private DestinationType m_destination_as;

    /**
     * Ancestors of the context element of the first node buffered since the buffer was last
     * emptied, nearest first; null until something is buffered.
     */
    private List<Element> m_ancestors_of_moved;

    /**
     * Nodes waiting for a destination, in document order; the insert methods empty it.
     */
    private List<Node> m_moved;

    public String getDescription() {
        return "This adaptor moves the nodes matching the XPath expression (in forward direction only)";
    }

    public Parameter[] getUsage() {
        return new Parameter[]{
                P_DESTINATION_AXIS,
                P_DESTINATION_NAME,
                P_DESTINATION_PREDICATE,
                P_DESTINATION_AS
        };
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        // Builds self::name or self::name[predicate]. With a name rendered as foo and the
        // predicate @id='1', the text is self::foo[@id='1'], so matches() tests the element itself
        // rather than searching from it.
        StringBuilder destination_context = new StringBuilder("self::");

        ExtendedQName destination_name = new ExtendedQName(P_DESTINATION_NAME.getValue(configuration),
                super.getXPathContext(), false);
        destination_context.append(destination_name.getQualifiedName(""));

        XPath destination_predicate = P_DESTINATION_PREDICATE.getValue(configuration);
        if (destination_predicate != null) {
            destination_context.append("[").append(destination_predicate.toString()).append("]");
        }

        m_destination_context = super.getXPathContext().createDom4jXPath(destination_context.toString());

        m_destination_axis = P_DESTINATION_AXIS.getValue(configuration);
        m_destination_as = P_DESTINATION_AS.getValue(configuration);

        // kind of control
        switch (m_destination_axis) {
            // An ancestor's start tag is already written by the time its descendants are buffered,
            // so only kinds placed at or before its end tag are allowed; the other kinds fall
            // through to the empty default.
            case ancestor:
                switch (m_destination_as) {
                    case attribute:
                    case first_child:
                    case preceding_sibling:
                        throw new ConfigurationException("You can not move nodes to " + m_destination_as.name()
                                + " of an ancestor because this is a past event");
                }
            default:
                // nothing
        }

        // addMoved builds the ancestor list lazily.
        m_ancestors_of_moved = null;
        m_moved = new ArrayList<Node>();
    }

    public void startDocument(final ContentAndLexicalHandlers out) throws SAXException {
        out.startDocument();
    }

    public void endDocument(final ContentAndLexicalHandlers out) throws SAXException {
        out.endDocument();
    }

    /**
     * With no selected attributes, the whole set is copied into a mutable AttributesImpl because
     * moved attributes may be appended to it; otherwise the selected attributes are left out.
     */
    protected AttributesImpl getAttributesImpl(Set<Integer> selectedAttributes, Attributes attributes) {
        if (selectedAttributes.isEmpty()) {
            return AttributesFactory.toAttributesImpl(attributes);
        }
        return AttributesFactory.cloneUnselectedAttributes(attributes, selectedAttributes);
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
                             String ns, String localName, String qName, Attributes attributes) throws SAXException {
        // Selected attributes are buffered with their owner element as context, then stripped from
        // that element's start tag by getAttributesImpl.
        if (!(selectedAttributes.isEmpty())) {
            for (int i : selectedAttributes) {
                addMoved(current.attribute(i), current);
            }
        }

        // state: 0 = not selected, 1 = selected node, n = descendant of selected node
        switch (state) {
            case 0:
                AttributesImpl newAttributes = getAttributesImpl(selectedAttributes, attributes);

                // add moved attributes to the destination, not back to the element they come from
                ListIterator<Node> it = m_moved.listIterator();
                while (it.hasNext()) {
                    Node n = it.next();
                    if (n.getNodeType() == Node.ATTRIBUTE_NODE && n.getParent() != current && isDestinationContext(current)) {
                        Attribute a = (Attribute) n;
                        newAttributes.addAttribute(a.getNamespaceURI(), a.getName(), a.getQualifiedName(), "CDATA",
                                a.getStringValue());
                        // Removing through the iterator keeps the loop valid while the buffer
                        // shrinks; elements, texts and comments stay buffered.
                        it.remove();
                    }
                }

                // open <ns:name> element, because moved nodes might be children
                if (!(m_moved.isEmpty()) && isDestinationContext(current)) {
                    // attribute, first_child and preceding_sibling insert at the start tag. following_sibling
                    // and last_child wait for the end tag of the same element.
                    switch (m_destination_as) {
                        case attribute:
                            // Elements and texts still in the buffer become attributes of this
                            // start tag.
                            insertAsAttribute(m_moved, newAttributes, ns);
                            out.startElement(ns, localName, qName, newAttributes);
                            break;
                        case first_child:
                            out.startElement(ns, localName, qName, newAttributes);
                            insertAsElementOrText(out, m_moved);
                            break;
                        case preceding_sibling:
                            insertAsElementOrText(out, m_moved);
                            out.startElement(ns, localName, qName, newAttributes);
                            break;
                        case following_sibling:
                            out.startElement(ns, localName, qName, newAttributes);
                            break;
                        case last_child:
                            out.startElement(ns, localName, qName, newAttributes);
                            break;
                        default:
                            break;
                    }
                } else {
                    out.startElement(ns, localName, qName, newAttributes);
                }
                break;
            case 1:
                // The element is buffered with itself as context, so the axis test works from its
                // parent and siblings.
                addMoved(current, current);
                break;
            default:
                // nothing: children are moved along with the selected element
                break;
        }
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName,
                           String qName) throws SAXException {
        switch (state) {
            case 0:
                // close </ns:name> element, inserting moved nodes around it if it is the destination
                if (!(m_moved.isEmpty()) && isDestinationContext(current)) {
                    switch (m_destination_as) {
                        // For these kinds the nodes went in at the start tag, so only the end tag
                        // is written here.
                        case attribute:
                        case first_child:
                            out.endElement(ns, localName, qName);
                            break;
                        case preceding_sibling:
                            out.endElement(ns, localName, qName);
                            break;
                        case following_sibling:
                            out.endElement(ns, localName, qName);
                            // following_sibling writes the nodes right after the end tag;
                            // last_child writes them just before it.
                            insertAsElementOrText(out, m_moved);
                            break;
                        case last_child:
                            insertAsElementOrText(out, m_moved);
                            out.endElement(ns, localName, qName);
                            break;
                        default:
                            break;
                    }
                } else {
                    out.endElement(ns, localName, qName);
                }
                break;
            default:
                // nothing: selected nodes and their children are moved
                break;
        }
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
            throws SAXException {
        switch (state) {
            case 0:
                out.characters(ch, start, length);
                break;
            case 1:
                // Text is buffered with its parent element as context, so the axis test works from
                // that parent's position.
                addMoved(current, current.getParent());
                break;
            default:
                // nothing: children are moved along with the selected element
                break;
        }
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
            throws SAXException {
        switch (state) {
            case 0:
                out.comment(ch, start, length);
                break;
            case 1:
                // A new detached dom4j Comment is built from the event's characters, while the
                // context is the original comment's parent.
                Comment comment = DocumentFactory.getInstance().createComment(new String(ch, start, length));
                addMoved(comment, current.getParent());
                break;
            default:
                // nothing: children are moved along with the selected element
                break;
        }
    }

    public boolean forwardXMLEvent(int state) {
        switch (state) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    // private methods
    private void addMoved(Node moved, final Element context) {
        // The ancestor chain is taken only while the buffer is empty, so every node buffered
        // before the next insertion is tested against the first one's position. Moving <b> out of
        // /r/a/b records [a, r].
        if (m_moved.isEmpty()) {
            m_ancestors_of_moved = new ArrayList<Element>();
            Element ancestor = context.getParent();
            while (ancestor != null) {
                m_ancestors_of_moved.add(ancestor);
                ancestor = ancestor.getParent();
            }
        }

        m_moved.add(moved);
    }

    @SuppressWarnings("unchecked")
    private boolean isDestinationContext(Element current) {
        // The axis must hold as well as the self::name[predicate] test. The axis check runs first
        // and gives false while nothing has ever been buffered.
        return axisMatches(current) && m_destination_context.matches(current);
    }

    private boolean axisMatches(final Element current) {
        if (m_ancestors_of_moved != null) {
            switch (m_destination_axis) {
                case ancestor:
                    // we test the current element (rather than its name) for compliance with XPath behavior.
                    return m_ancestors_of_moved.contains(current) ||
                            //needed if selected nodes are at root level, i.e. with no ancestor foo[indicator = 'BAR']
                            (!(m_moved.isEmpty()) && m_moved.get(0).getNodeType() != Node.ELEMENT_NODE);
                case following_sibling:
                    // True when current shares its parent with the recorded context element: with
                    // [a, r] recorded, any element whose parent is a qualifies.
                    return !(m_ancestors_of_moved.isEmpty()) && current != null &&
                            m_ancestors_of_moved.get(0).equals(current.getParent());
                case following:
                    // any later element that is not an ancestor of the moved nodes
                    return !(m_ancestors_of_moved.contains(current));
                default:
                    // Any other axis value fails at the first candidate test after something is
                    // buffered.
                    throw new RuntimeException("Unsupported axis: " + m_destination_axis.name());
            }
        }
        return false;
    }

    private void insertAsElementOrText(ContentAndLexicalHandlers out, List<Node> moved) throws SAXException {
        // Writes the buffer in document order: each element goes out with its subtree through a
        // new SAXWriter, and each text or comment goes out as one event.
        for (Node n : moved) {
            switch (n.getNodeType()) {
                case Node.ELEMENT_NODE:
                    new SAXWriter(out, out).write(n);
                    break;
                case Node.ATTRIBUTE_NODE:
                    // Buffered attributes are expected to have been taken into a start tag by
                    // startElement before this runs.
                    throw new SAXException("[INTERNAL ERROR] Attribute should be already inserted");
                case Node.TEXT_NODE:
                    String text = n.getText();
                    out.characters(text.toCharArray(), 0, text.length());
                    break;
                case Node.COMMENT_NODE:
                    String comment = n.getText();
                    out.comment(comment.toCharArray(), 0, comment.length());
                    break;
                default:
                    throw new SAXException("Unsupported node type: " + n.getNodeTypeName());
            }
        }
        // empty list; end of moved
        m_moved.clear();
    }

    /**
     * Adds the buffered nodes to the attributes of the destination's start tag, then empties the
     * buffer: an element without child elements gives an attribute of its name and trimmed text
     * (qualified when its namespace is not the destination's), the texts one attribute "text"
     * that joins them.
     */
    private void insertAsAttribute(List<Node> moved, AttributesImpl attributes, String targetNs) throws SAXException {
        for (Node n : moved) {
            switch (n.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element e = (Element) n;
                    if (!(e.elements().isEmpty())) {
                        throw new SAXException("Can not convert to attribute an element with child nodes");
                    }
                    // An element in the destination's namespace gives an unprefixed name, while
                    // <p:size> from another namespace keeps p:size.
                    String qName = (e.getNamespaceURI().equals(targetNs)) ? e.getName() : e.getQualifiedName();
                    attributes.addAttribute(e.getNamespaceURI(), e.getName(), qName, "CDATA", e.getTextTrim());
                    break;
                case Node.TEXT_NODE:
                    // Text nodes are joined into one attribute named text.
                    int index = attributes.getIndex("text");
                    if (index >= 0) {
                        attributes.setValue(index, attributes.getValue(index) + n.getText());
                    } else {
                        attributes.addAttribute("", "text", "text", "CDATA", n.getText());
                    }
                    break;
                default:
                    // Comments, and any attribute left in the buffer, end the run here.
                    throw new SAXException("Unsupported node type: " + n.getNodeTypeName());
            }
        }
        m_moved.clear();
    }
}
