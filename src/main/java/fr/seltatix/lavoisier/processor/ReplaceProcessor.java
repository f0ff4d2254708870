/*
 * Rewrites the prefix, local name and/or value of the nodes picked by the inherited XPath
 * selection, and forwards the rest of the stream. Each selected attribute is renamed, and
 * optionally revalued, in startElement. The state-1 element gets its new namespace and name in
 * both startElement and endElement, computed the same way so the tags match. New names come from
 * getLocalName and getQName, either as literals or from an XPath evaluated against the current
 * element. New values come from node_value, evaluated the same way. When node_value is set, a
 * selected element may not contain child elements.
 */
package fr.seltatix.lavoisier.processor;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.impl.AbstractSAXPathProcessor;
import fr.seltatix.lavoisier.xpath.XPath;

import java.util.List;

import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This adaptor replaces the prefix, the name and/or the value 
 * of nodes matching the XPath expression
 */
public class ReplaceProcessor extends AbstractSAXPathProcessor {

  private static final Parameter<String> P_NODE_PREFIX = Parameter.string("node_prefix",
      "The new prefix of selected nodes").setOptional();
  private static final Parameter<String> P_NODE_NAME = Parameter.string("node_name",
      "The new name of selected nodes").setOptional();
  /**
   * When this is true, node_name is compiled as an XPath in initSpecific, and getLocalName
   * evaluates it for each node instead of using the literal text.
   */
  private static final Parameter<Boolean> P_NODE_NAME_AS_XPATH = Parameter.bool("node_name_as_xpath",
      "If true, then the parameter 'node_name' is evaluated as a XPath expression").setDefault(Boolean.FALSE);
  private static final Parameter<XPath> P_NODE_VALUE = Parameter.xpath("node_value",
      "The new value of selected nodes").setOptional();

  // members
  private String m_node_prefix;
  private String m_node_name;
  /**
   * Compiled form of node_name; it is non-null only when node_name_as_xpath is true, and it then
   * takes precedence over the literal.
   */
  private org.dom4j.XPath m_node_name_as_xpath;
  /**
   * Null when node_value is not configured, which disables every value change in startElement and
   * endElement.
   */
  private org.dom4j.XPath m_node_value;

  public String getDescription() {
    return "This adaptor replaces the prefix, the name and/or the value of nodes matching the XPath expression";
  }

  @Override
  protected Parameter[] getUsageSpecific() {
    return new Parameter[] { 
        P_NODE_PREFIX, 
        P_NODE_NAME, 
        P_NODE_NAME_AS_XPATH, 
        P_NODE_VALUE, 
    };
  }

  @Override
  protected void initSpecific(Configuration configuration) throws Exception {
    this.m_node_prefix = P_NODE_PREFIX.getValue(configuration);
    this.m_node_name = P_NODE_NAME.getValue(configuration);
    boolean node_name_as_xpath = P_NODE_NAME_AS_XPATH.getValue(configuration);
    if (node_name_as_xpath) {
      m_node_name_as_xpath = m_context.createDom4jXPath(m_node_name);
    }
    // node_value arrives as a parameter XPath and is recompiled from its text into a dom4j XPath
    // through m_context.
    XPath xpath = P_NODE_VALUE.getValue(configuration);
    if (xpath != null) {
      m_node_value = m_context.createDom4jXPath(xpath.toString());
    }
  }

  public boolean saveSelectedTrees() {
    // no need to save trees: we want to read document as configuration is defined
    return false;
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

    // The attributes are always copied, because the names and values of selected attributes are
    // rewritten in place.
    AttributesImpl newAttributes = toAttributesImpl(attributes);
    // Each selected attribute keeps its namespace URI; only its names change, plus its value when
    // node_value is set, evaluated with the owning element as context.
    for (int i : selectedAttributes) {
      String attrLocalName = newAttributes.getLocalName(i);
      String attrQName = newAttributes.getQName(i);
      newAttributes.setLocalName(i, getLocalName(attrLocalName, current));
      newAttributes.setQName(i, getQName(attrLocalName, attrQName, current));
      // value change
      if (m_node_value != null) {
        String newValue = super.selectValue(current, m_node_value);
        newAttributes.setValue(i, newValue);
      }
    }

    switch (state) {
      case 0:
        this.m_out.startElement(ns, localName, qName, newAttributes);
        break;
      case 1:
        // element change
        String newNS;
        // An empty prefix drops the namespace, a null prefix keeps the event's URI, and any other
        // prefix is resolved through getURI.
        if ("".equals(m_node_prefix)) {
          // the NS prefix is removed
          newNS = null;
        } else if (m_node_prefix == null){
          // unchanged NS
          newNS = ns;
        } else {
          newNS = super.getURI(m_node_prefix);
        }
        String newLocalName = getLocalName(localName, current);
        String newQName = getQName(localName, qName, current);
        this.m_out.startElement(newNS, newLocalName, newQName, newAttributes);
        // value change : as element cannot have a value AND children, 
        // the new value overwrites existing value or child elements
        if (this.m_node_value != null) {
          String newValue = super.selectValue(current, m_node_value);
          this.m_out.characters(newValue.toCharArray(), 0, newValue.length());
        }
        break;
      default:
        if (this.m_node_value != null) {
          // we cannot create child elements of an element that has a value
          throw new SAXException("Can not set the value of an element that contains child elements: " + this.m_xpath);
        } else {
          this.m_out.startElement(ns, localName, qName, newAttributes);
        }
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
        this.m_out.endElement(ns, localName, qName);
        break;
      case 1:
        // element change
        String newNS;
        // This must stay identical to the computation in startElement, or the end tag will not
        // match the start tag.
        if ("".equals(m_node_prefix)) {
          // the NS prefix is removed
          newNS = null;
        } else if (m_node_prefix == null){
          // unchanged NS
          newNS = ns;
        } else {
          newNS = super.getURI(m_node_prefix);
        }
        String newLocalName = getLocalName(localName, current);
        String newQName = getQName(localName, qName, current);
        this.m_out.endElement(newNS, newLocalName, newQName);    
        break;
      default:
        if (this.m_node_value != null) {
          // we cannot create child elements of an element that has a value
          throw new SAXException("Can not set the value of an element that contains child elements: " + this.m_xpath);
        } else {
          this.m_out.endElement(ns, localName, qName);
        }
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
        // value change
        String value = super.selectValue(parent, m_node_value);
        this.m_out.characters(value.toCharArray(), 0, value.length());    
        break;
      default:
        if (this.m_node_value != null) {
          // we cannot set a value to an element that has child elements
          // but we don't throw an exception since characters can be between children
          // do not forward characters
        } else {
          this.m_out.characters(ch, start, length);    
        }
        break;
    }
  }

  public boolean forwardXMLEvent(int state) {
    // always forward events
    return true;
  }

  //  private

  private String getLocalName(String oldLocalName, Element current) {
    // Priority order: the compiled XPath evaluated against current, then the literal node_name,
    // then the original name; the XPath branch is reached only when node_name is non-null.
    if (m_node_name != null) {
      if (m_node_name_as_xpath != null) {
        return super.selectValue(current, m_node_name_as_xpath);
      } else {
        return m_node_name;
      }
    } else {
      return oldLocalName;
    }
  }

  /**
   * Examples: with no prefix configured, ns:old renamed to new becomes ns:new and old becomes new;
   * with prefix p the result is p:new; with an empty prefix it is just new.
   */
  private String getQName(String oldLocalName, String oldQName, Element current) {
    String newLocalName = getLocalName(oldLocalName, current);
    if ("".equals(m_node_prefix)) {
      return newLocalName;
    }
    if (m_node_prefix != null) {
      return m_node_prefix + ":" + newLocalName;
    }
    // prefix unchanged
    if (oldQName.contains(":")) {
      // keep the old prefix, replace the local name
      return oldQName.replaceFirst(":.*", ":" + newLocalName);
    } else {
      return newLocalName;
    }
  }

}
