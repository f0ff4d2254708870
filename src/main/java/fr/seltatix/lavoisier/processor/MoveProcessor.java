/*
 * Moves the nodes picked by the inherited XPath selection to a later point of the same SAX stream.
 * Selected attributes, elements and text are cut from the output and buffered in m_moved. The
 * ancestor chain of the first buffered node is stored with them. Each later state-0 element is
 * tested by isDestinationContext against the configured axis and the self:: expression built in
 * initSpecific. On the first match the buffer is written out, either as attributes of the start
 * tag or as elements and text placed around or inside that element, and then emptied.
 */
package fr.seltatix.lavoisier.processor;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.processor.impl.AbstractSAXPathProcessor;
import fr.seltatix.lavoisier.processor.impl.DestinationAxis;
import fr.seltatix.lavoisier.processor.impl.DestinationType;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.XPath;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This adaptor move forward the nodes matching the XPath expression.
 */
public class MoveProcessor extends AbstractSAXPathProcessor {

  /**
   * Selects which elements may receive the buffered nodes, relative to where those nodes came
   * from; axisMatches handles ancestor, following_sibling and following, and throws for any other
   * value.
   */
  private static final Parameter<DestinationAxis> P_DESTINATION_AXIS = (Parameter) new ParameterEnumeration(
      "destination_axis",
      "Axis for searching context element of destination",
      DestinationAxis.following
      );
  /**
   * The prefix, name and predicate parameters are joined in initSpecific into a single self::
   * test; the name defaults to * so that, when only the axis is set, any element matches.
   */
  private static final Parameter<String> P_DESTINATION_PREFIX = Parameter.string(
      "destination_prefix",
      "Namespace prefix of context element of destination").setOptional();
  private static final Parameter<String> P_DESTINATION_NAME = Parameter.string(
      "destination_name",
      "Local name of context element of destination").setDefault("*");
  private static final Parameter<String> P_DESTINATION_PREDICATE = Parameter.string(
      "destination_predicate",
      "Predicate for searching context element of destination").setOptional();
  /**
   * Placement of the buffered nodes relative to the matched element: attribute, first_child and
   * preceding_sibling are written in startElement, while following_sibling and last_child are
   * written in endElement.
   */
  private static final Parameter<DestinationType> P_DESTINATION_AS = (Parameter) new ParameterEnumeration(
      "destination_as",
      "Destination of moved nodes",
      DestinationType.last_child
      );
  
  // members
  private XPath m_destination_context;
  private DestinationAxis m_destination_axis;
  private DestinationType m_destination_as;
  /**
   * Ancestors of the first node buffered since the last flush, nearest first; it is null until
   * something is buffered, so no destination can match before then, and it is not reset by a
   * flush, only replaced by the next first addMoved.
   */
  private List<Element> m_ancestors_of_moved;
  /**
   * Nodes cut from the stream, in document order, waiting for a destination; both insert methods
   * empty it after writing.
   */
  private List<Node> m_moved;

  public String getDescription() {
    return "This adaptor move forward the nodes matching the XPath expression";
  }

  @Override
  protected Parameter[] getUsageSpecific() {
    return new Parameter[] { 
        P_DESTINATION_AXIS, 
        P_DESTINATION_PREFIX,
        P_DESTINATION_NAME, 
        P_DESTINATION_PREDICATE, 
        P_DESTINATION_AS,
    };
  }

  @Override
  protected void initSpecific(Configuration configuration) throws Exception {
    // Example: prefix x, name item and predicate @id='1' give self::x:item[@id='1']; with the
    // defaults only self::* is built.
    StringBuilder destination_context = new StringBuilder("self::");
    String destination_prefix = P_DESTINATION_PREFIX.getValue(configuration);
    if (destination_prefix != null) {
      destination_context.append(destination_prefix).append(":");
    }
    String destination_name = P_DESTINATION_NAME.getValue(configuration);
    destination_context.append(destination_name);
    String destination_predicate = P_DESTINATION_PREDICATE.getValue(configuration);
    if (destination_predicate != null) {
      destination_context.append("[").append(destination_predicate).append("]");
    }
    this.m_destination_context = this.m_context.createDom4jXPath(destination_context.toString());
    this.m_destination_axis = P_DESTINATION_AXIS.getValue(configuration);
    this.m_destination_as = P_DESTINATION_AS.getValue(configuration);
    // These three placements need output before or inside the ancestor's start tag, which was
    // already forwarded before the moved nodes were seen, so the combination is refused while
    // configuring.
    switch (this.m_destination_axis) {
      case ancestor:
        switch (this.m_destination_as) {
          case attribute:
          case first_child:
          case preceding_sibling:
            throw new ConfigurationException(
                "You can not move nodes to " + this.m_destination_as.name() + " of an ancestor because this is a past event"
                );
          default:
            break;
        }
      break;
      default:
        break;
    }
    this.m_ancestors_of_moved = null;
    this.m_moved = new ArrayList<Node>();
  }

  public boolean saveSelectedTrees() {
    return true;
  }
  
  public void _startDocument() throws SAXException {
    this.m_out.startDocument();
  }

  public void _endDocument() throws SAXException {
    this.m_out.endDocument();
  }

  public void startElement(
      int state, 
      Element current, 
      List<Integer> selectedAttributes, 
      String ns,
      String localName, 
      String qName, 
      Attributes attributes) throws SAXException {
    AttributesImpl newAttributes;
    // With no selected attributes the tag keeps all its attributes; otherwise each selected one is
    // buffered with its owning element as context before it is removed.
    if (selectedAttributes.isEmpty()) {
      newAttributes = toAttributesImpl(attributes);
    } else {
      // intercept and remove moved attributes
      for (int i : selectedAttributes) {
        Attribute moved = current.attribute(i);
        addMoved(moved, current); 
      }
      newAttributes = cloneAttributesImpl(attributes);
      // Removing an index shifts the later attributes down by one, so every stored index is
      // decremented after each removal; this needs ascending indices. Example: [1,3] removes 1,
      // the list becomes [0,2], and the next pass removes 2, which was originally 3. The caller's
      // list is changed in place.
      for (int i : selectedAttributes) {
        newAttributes.removeAttribute(i);
        for (int j=0; j<selectedAttributes.size(); j++) {
          selectedAttributes.set(j, selectedAttributes.get(j) - 1);
        }
      }
    }
    switch (state) {
      case 0:
        // isDestinationContext is consulted only while something is buffered.
        if (!this.m_moved.isEmpty() && isDestinationContext(current)) {
          switch (this.m_destination_as) {
            // The buffer is merged into the attributes before the tag is written, since attributes
            // cannot be added after startElement.
            case attribute:
              insertAsAttribute(this.m_moved, newAttributes, ns);
              this.m_out.startElement(ns, localName, qName, newAttributes);
              break;
            case first_child:
              this.m_out.startElement(ns, localName, qName, newAttributes);
              insertAsElementOrText(this.m_moved);
              break;
            // preceding_sibling writes the buffer before the start tag; first_child writes it just
            // after.
            case preceding_sibling:
              insertAsElementOrText(this.m_moved);
              this.m_out.startElement(ns, localName, qName, newAttributes);
              break;
            // For following_sibling and last_child the element is only opened here; endElement
            // writes the buffer.
            case following_sibling:
              this.m_out.startElement(ns, localName, qName, newAttributes);
              break;
            case last_child:
              this.m_out.startElement(ns, localName, qName, newAttributes);
              break;
            default:
              break;
          }
        } else {
          this.m_out.startElement(ns, localName, qName, newAttributes);
        }
        break;
      // The selected element is buffered instead of forwarded, with itself as context, so its
      // recorded ancestors begin at its parent.
      case 1:
        addMoved(current, current);
        break;
      default:
        break;
    }
  }

  public void endElement(
      int state, 
      Element current, 
      String ns,
      String localName, 
      String qName) throws SAXException {
    switch (state) {
      case 0:
        // For attribute, first_child and preceding_sibling nothing is inserted at the end tag;
        // only the end tag itself is written.
        if (!this.m_moved.isEmpty() && isDestinationContext(current)) {
          // current element is the destination context of moved nodes
          switch (this.m_destination_as) {
            case attribute:
              this.m_out.endElement(ns, localName, qName);
              break;
            case first_child:
              this.m_out.endElement(ns, localName, qName);
              break;
            case preceding_sibling:
              this.m_out.endElement(ns, localName, qName);
              break;
            // following_sibling places the buffer after the end tag; last_child places it just
            // before.
            case following_sibling:
              this.m_out.endElement(ns, localName, qName);
              insertAsElementOrText(this.m_moved);
              break;
            case last_child:
              insertAsElementOrText(this.m_moved);
              this.m_out.endElement(ns, localName, qName);
              break;
            default:
              break;
          }
        } else {
          // nothing moved to this element
          this.m_out.endElement(ns, localName, qName);
        }
        break;
      case 1:
        // do not forward end element
        break;
      default:
        break;
    }
  }

  public void characters(
      int state, 
      Element parent, 
      char[] ch,
      int start, 
      int length) throws SAXException {
    switch (state) {
      case 0:
        this.m_out.characters(ch, start, length);
        break;
      case 1:
        // SAX parsers may reuse the character array, so the text is copied into a new dom4j Text
        // node; the parent element is the context, so the ancestors start at the grandparent.
        Text text = DocumentFactory.getInstance().createText(new String(ch, start, length));
        addMoved(text, parent);
        break;
      default:
        break;
    }
  }

  public boolean forwardXMLEvent(int state) {
    switch (state) {
      case 0:
        return true;
      default:
        // do not forward selected events
        return false;
    }
  }
  
  // private

  private void addMoved(Node moved, Element context) {
    // The ancestor chain is captured only for the first node of each batch, and the later nodes
    // are judged by that node's position. Example: buffering <b> from <r><a><b/></a></r> stores
    // [a, r].
    if (this.m_moved.isEmpty()) {
      // store parents: we will need them when moved nodes are about to be forwarded
      this.m_ancestors_of_moved = new ArrayList<Element>();
      Element ancestor = context.getParent();
      while (ancestor != null) {
        this.m_ancestors_of_moved.add(ancestor);
        ancestor = ancestor.getParent();
      }
    }
    this.m_moved.add(moved);
  }

  /**
   * Both the axis relation and the self:: test must hold, and the cheaper list checks run first.
   */
  private boolean isDestinationContext(Element current) {
    return axisMatches(current) && m_destination_context.matches(current); 
  }

  private boolean axisMatches(Element current) {
    // A null list means nothing has been buffered yet, so no element can be a destination.
    if (this.m_ancestors_of_moved != null) {
      switch (this.m_destination_axis) {
        // ancestor: current must be one of the recorded ancestors, whose end tags are still to
        // come.
        case ancestor:
          return this.m_ancestors_of_moved.contains(current);
        // following_sibling: current must share its parent with the buffered element, or with the
        // element that owns the buffered attribute or text. An empty chain, meaning the context is
        // the root, never matches.
        case following_sibling:
          return !this.m_ancestors_of_moved.isEmpty() 
            && this.m_ancestors_of_moved.get(0).equals(current.getParent());
        // following: any element that is neither a recorded ancestor nor inside a buffered
        // element.
        case following:
          return !this.m_ancestors_of_moved.contains(current) && !isDescendantOfMoved(current);
        default:
          throw new RuntimeException("Unsupported axis: " + this.m_destination_axis.name());
      }
    } else {
      return false;
    }
  }

  /**
   * Walks up from current's parent and checks each ancestor against the buffer.
   */
  private boolean isDescendantOfMoved(Element current) {
    Element ancestor = current.getParent();
    while (ancestor != null) {
      if (this.m_moved.contains(ancestor)) {
        return true;
      }
      ancestor = ancestor.getParent();
    }
    return false;
  }

  private void insertAsElementOrText(List<Node> moved) throws SAXException {
    for (Node n : moved) {
      switch (n.getNodeType()) {
        // An attribute becomes an element of the same name with its value as text, so id="7" is
        // written as <id>7</id>.
        case Node.ATTRIBUTE_NODE:
          Attribute a = (Attribute) n;
          String value = a.getValue();
          // create an element for storing attribute name & value
          this.m_out.startElement(a.getNamespaceURI(), a.getName(), a.getQualifiedName(), new AttributesImpl());
          // attribute value becomes element text
          this.m_out.characters(value.toCharArray(), 0, value.length());
          this.m_out.endElement(a.getNamespaceURI(), a.getName(), a.getQualifiedName());
          break;
        case Node.ELEMENT_NODE:
          // Writes the buffered element and its content to m_out, which serves as both handlers.
          new SAXWriter(m_out, m_out).write(n);
          break;
        case Node.TEXT_NODE:
          String text = n.getText();
          this.m_out.characters(text.toCharArray(), 0, text.length());
          break;
        default:
          throw new SAXException("Unsupported node type: " + n.getNodeTypeName());
      }
    }
    // This clears the field, not only the argument; every caller passes m_moved, so the buffer is
    // empty after a flush.
    this.m_moved.clear();
  }
  
  private void insertAsAttribute(List<Node> moved, AttributesImpl attributes, String targetNs) throws SAXException {
    for (Node n : moved) {
      switch (n.getNodeType()) {
        case Node.ATTRIBUTE_NODE:
          Attribute a = (Attribute) n;
          attributes.addAttribute(a.getNamespaceURI(), a.getName(), a.getQualifiedName(), "CDATA", a.getStringValue());
          break;
        case Node.ELEMENT_NODE:
          Element e = (Element) n;
          // Only elements without child elements can become attributes, and their trimmed text is
          // the value, so <price> 12 </price> yields price="12".
          if (e.elements().isEmpty()) {
            // element becomes attribute
            String qName;
            // An element in the target's namespace, or with no URI, keeps only its local name; one
            // from another namespace keeps its prefixed name.
            if (e.getNamespaceURI() == null || e.getNamespaceURI().equals(targetNs)) {
              // same as target element
              qName = e.getName(); 
            }
            else {
              // element was defined outside the target context: keep qualified name
              qName = e.getQualifiedName(); 
            }
            attributes.addAttribute(e.getNamespaceURI(), e.getName(), qName, "CDATA", e.getTextTrim());
          }
          else {
            throw new SAXException("Can not convert to attribute an element with child nodes");
          }
          break;
        case Node.TEXT_NODE:
          Text t = (Text) n;
          // Text nodes are joined into one attribute named text.
          int index = attributes.getIndex("text");
          // All text nodes go into one attribute named text: "ab" and then "cd" give text="abcd".
          // An attribute already on the destination with qualified name text is appended to as
          // well.
          if (index >= 0) {
            attributes.setValue(index, attributes.getValue(index) + t.getText());
          } else {
            attributes.addAttribute(null, "text", "text", "CDATA", t.getText());
          }
          break;
        default:
          throw new SAXException("Unsupported node type: " + n.getNodeTypeName());
      }
    }
    this.m_moved.clear();
  }
  
}
