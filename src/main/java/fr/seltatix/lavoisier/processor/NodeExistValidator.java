package fr.seltatix.lavoisier.processor;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.impl.AbstractSAXPathProcessor;

import java.util.List;

import org.dom4j.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This processor throws exception, depending of 
 * existence of nodes matching the XPath expression.
 */
public class NodeExistValidator extends AbstractSAXPathProcessor {
  
  /**
   * With false (the default), the document fails at its end if nothing matched. With true, it
   * fails at the first match.
   */
  private static final Parameter<Boolean> P_FAIL_WHEN = Parameter.bool(
      "fail-when",
      "If value is false (default), then fail if no node matches the XPath expression. If value is true, then fail when no node matching the XPath expression is found."
      ).setDefault(Boolean.FALSE);

  // members
  private boolean m_failWhen;
  /**
   * Set by any state-1 event or selected attribute and read only when fail-when is false.
   */
  private boolean m_found;

  public String getDescription() {
    return "This processor throws exception, depending of existence of nodes matching the XPath expression";
  }

  @Override
  protected Parameter[] getUsageSpecific() {
    return new Parameter[] { 
        P_FAIL_WHEN, 
    };
  }

  @Override
  protected void initSpecific(Configuration configuration) throws Exception {
    this.m_failWhen = P_FAIL_WHEN.getValue(configuration);
    this.m_found = false;
  }

  public boolean saveSelectedTrees() {
    // no need to save trees: we want to read document as configuration is defined
    return false;
  }

  public void _startDocument() throws SAXException {
    this.m_out.startDocument();
  }

  public void _endDocument() throws SAXException {
    // this is only here that we can find out if we fail when a tag is _not_ found
    if (!m_failWhen && !m_found) {
      // Thrown before endDocument, so downstream never receives the document end.
      throw new SAXException("Required node not found by " + NodeExistValidator.class.getSimpleName() + ": " + this.m_xpath);
    }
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
    // Only state 1, the matched node itself, or a selected attribute counts; deeper states pass
    // through. The start tag is forwarded unchanged.
    switch (selectedAttributes.isEmpty() ? state : 1) {
      case 1:
        if (m_failWhen) {
          // if element we look for is found here, then fail
          throw new SAXException("Forbidden node found by " + NodeExistValidator.class.getSimpleName() + ": " + this.m_xpath);
        }
        this.m_found = true;
        break;
      default:
        break;
    }
    this.m_out.startElement(ns, localName, qName, attributes);    
  }

  public void endElement(
      int state, 
      Element current, 
      String ns,
      String localName, 
      String qName) throws SAXException {
    switch (state) {
      case 1:
        if (m_failWhen) {
          // if element we look for is found here, then fail
          throw new SAXException("Forbidden node found by " + NodeExistValidator.class.getSimpleName() + ": " + this.m_xpath);
        }
        this.m_found = true;
        break;
      default:
        break;
    }
    this.m_out.endElement(ns, localName, qName);    
  }

  public void characters(
      int state, 
      Element parent,
      char[] ch,
      int start, 
      int length) throws SAXException {
    switch (state) {
      case 1:
        if (m_failWhen) {
          // if element we look for is found here, then fail
          throw new SAXException("Forbidden node found by " + NodeExistValidator.class.getSimpleName() + ": " + this.m_xpath);
        }
        this.m_found = true;
        break;
      default:
        break;
    }
    this.m_out.characters(ch, start, length);
  }

  public boolean forwardXMLEvent(int state) {
    // always forward events
    return true;
  }
  
}
