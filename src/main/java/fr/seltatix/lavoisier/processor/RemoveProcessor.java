/*
 * Removes the nodes picked by the inherited XPath selection from the SAX stream and forwards the
 * rest to m_out. Selected attributes are stripped from their start tags and state-1 events are
 * discarded. Deeper states are discarded as well unless depth is positive and the state exceeds
 * it. The three handlers and forwardXMLEvent apply the same rule, so start and end tags stay
 * balanced.
 */
package fr.seltatix.lavoisier.processor;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.impl.AbstractSAXPathProcessor;

import java.util.List;

import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This processor removes nodes matching the XPath expression.
 */
public class RemoveProcessor extends AbstractSAXPathProcessor {

  /**
   * Example: with depth 1 only state 1 is dropped and states 2 and above pass through; with depth
   * 2 states 1 and 2 are dropped; the default 0 drops every state above 0.
   */
  private static final Parameter<Integer> P_DEPTH = Parameter.integer(
      "depth",
      "Elements above this depth (relative to selected node) will not be removed (0 = infinite depth)").setDefault(0);

  // members
  private int m_depth;

  public String getDescription() {
    return "This processor removes nodes matching the XPath expression";
  }

  @Override
  protected Parameter[] getUsageSpecific() {
    return new Parameter[] { 
        P_DEPTH, 
    };
  }

  @Override
  protected void initSpecific(Configuration configuration) throws Exception {
    this.m_depth = P_DEPTH.getValue(configuration);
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
      String ns, // namespace
      String localName, // name
      String qName, // prefix:name
      Attributes attributes) throws SAXException {
    Attributes newAttributes;
    // When attributes are selected they are removed from a copy, and every index is decremented
    // after each removal because later attributes shift down; [1,3] removes 1 and then the
    // original 3 at index 2. This needs ascending indices and changes the caller's list.
    if (selectedAttributes.isEmpty()) {
      newAttributes = attributes;
    } else {
      newAttributes = cloneAttributesImpl(attributes);
      for (int i : selectedAttributes) {
        ((AttributesImpl)newAttributes).removeAttribute(i);
        for (int j=0; j<selectedAttributes.size(); j++) {
          selectedAttributes.set(j, selectedAttributes.get(j)-1);
        }
      }
    }
    switch (state) {
      case 0:
        this.m_out.startElement(ns, localName, qName, newAttributes);    
        break;
      case 1:
        // do not forward start element
        break;
      default:
        // A kept deeper element still has its selected attributes stripped.
        if (this.m_depth > 0 && state > m_depth) {
          // prune: forward descendants start element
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
        // do not forward end element
        break;
      default:
        // This test must match startElement's test exactly, or an end tag would be written without
        // its start tag.
        if (this.m_depth > 0 && state > m_depth) {
          // prune: forward descendants end element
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
        // do not forward selected characters
        break;
      default:
        if (this.m_depth > 0 && state > m_depth) {
          // prune: forward descendants characters
          this.m_out.characters(ch, start, length);    
        }
        break;
    }
  }
  
  /**
   * Mirrors the handlers: true for state 0, false for state 1, and true for deeper states only
   * past a positive depth.
   */
  public boolean forwardXMLEvent(int state) {
    switch (state) {
      case 0:
        // always forward events
        return true;
      case 1:
        // do not forward events
        return false;
      default:
        if (this.m_depth > 0 && state > m_depth) {
          // prune: forward descendants events
          return true;
        } else {
          return false;
        }
    }
  }
  
}
