package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.processor.impl.EventLogLevel;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPath;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This adaptor log a message.
 */
public class LogProcessor extends ProcessorWithExpression
{
  /** The message argument. */
  private static final Parameter<XPath> P_MESSAGE = Parameter.xpath
  (
    "message", "The XPath expression used to build the message to log"
  );
  
  /** The log severity level argument. */
  private static final Parameter<EventLogLevel> P_SEVERITY = new ParameterEnumeration<EventLogLevel>
  (
    "severity", "The severity level of log message", EventLogLevel.WARNING
  );
  
  /** The log. */
  private static Logger s_logger = Logger.getLogger(LogProcessor.class.getName());

  /** Map to reference log messages to attribute id. */
  private Map<Integer,String> m_attribute_messages;
  
  /** The log message. */
  private String m_message;
  
  /** The severity level of log message. */
  private Level m_severity;

  
  /**
   * Getter.
   * @return a description of this adaptor.
   */
  public String getDescription()
  {
    return "This adaptor log the specified message";
  }

  /**
   * Getter.
   * @return the usage of this Adaptor.
   */
  public Parameter[] getUsage() 
  {
    return new Parameter[] {P_MESSAGE, P_SEVERITY};
  }

  /**
   * Initialize this processor, if needed.
   * @param configuration the configuration of this processor.
   * @param context the context to resolve XPath expressions.
   * @throws Exception if initialization fails.
   */
  public void init(Configuration configuration, XPathContext context) 
    throws Exception 
  {
    // The severity is read once per init; the parameter defaults to WARNING and is converted to a
    // java.util.logging Level.
    EventLogLevel severity = P_SEVERITY.getValue(configuration);
    m_severity = severity.getLevel();
    
    // Both message holders are cleared so messages from a previous run are not logged;
    // setXPathResult fills them again.
    m_message = null;
    m_attribute_messages = null;
  }

  /**
   * Set the nodes selected by the specified XPath expression.
   * @param id the XPath identifier.
   * @param nodes the nodes selected by the XPath expression.
   */
  public void setXPathResult(String id, List nodes)
  {
    // Only the result for the "message" parameter is kept; other identifiers are ignored.
    if(id.equals(P_MESSAGE.getId()))
    {
      // The selected nodes are joined into one string, and the same message is logged for every
      // matched node.
      m_message = super.toString(nodes);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void setXPathResult(String id, Map<Integer,List> attributeNodes) 
    throws SAXException
  {
    if(id.equals(P_MESSAGE.getId()))
    {
      // One message per attribute id. A later call replaces the whole map rather than merging into
      // it.
      m_attribute_messages = new HashMap<Integer,String>(attributeNodes.size());
      for(Map.Entry<Integer,List> entry : attributeNodes.entrySet())
      {
        String messages = super.toString(entry.getValue());
        m_attribute_messages.put(entry.getKey(), messages);
      }
    }    
  }
  
  /**
   * Beginning of document.
   * @param out the XML output stream.
   */
  public void startDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    out.startDocument();
  }
  
  /**
   * End of document.
   * @param out the XML output stream.
   */
  public void endDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    out.endDocument();
  }

  /**
   * {@inheritDoc}
   */
  public void startElement(
    ContentAndLexicalHandlers out, int matchingAttributes, Element model, 
    Set<Integer> adding, 
    String ns, String localName, String qName, Attributes atts) 
  throws SAXException 
  {
    // log for added attributes
    for(int i : adding)
    {
      // Each added attribute id is looked up in the map from setXPathResult; Map.get returns null
      // for an id with no entry.
      s_logger.log(m_severity, m_attribute_messages.get(i));
    }
    
    // log for added element
    switch(matchingAttributes)
    {
      // Value 1 marks the first event of a newly selected node. Deeper events of the same
      // selection fall to default, so each match is logged once.
      case 1 : // new element selected

        s_logger.log(m_severity, m_message);
        
        break;
        
      default : // already selected element
        break;
    }
    // The element is forwarded whether or not anything was logged, so the stream passes through
    // unchanged.
    out.startElement(ns, localName, qName, atts);
  }

  /**
   * {@inheritDoc}
   */
  public void endElement(
    ContentAndLexicalHandlers out, int matchingAttributes, Element model, 
    String ns, String localName, String qName) 
  throws SAXException 
  {
    out.endElement(ns, localName, qName);
  }

  /**
   * {@inheritDoc}
   */
  public void characters(
    ContentAndLexicalHandlers out, int matchingAttributes, Text model, 
    char[] ch, int start, int length) 
  throws SAXException 
  {
    // log for added element
    switch(matchingAttributes)
    {
      case 1 : // new element selected

        s_logger.log(m_severity, m_message);
        
        break;
        
      default : // already selected element
        break;
    }

    out.characters(ch, start, length);
  }

  /**
   * {@inheritDoc}
   */
  public void comment(
    ContentAndLexicalHandlers out, int matchingAttributes, Comment model, 
    char[] ch, int start, int length) 
  throws SAXException
  {
    // log for added element
    switch(matchingAttributes)
    {
      case 1 : // new element selected

        s_logger.log(m_severity, m_message);
        
        break;
        
      default : // already selected element
        break;
    }

    out.comment(ch, start, length);
  }
  
  /**
   * Any sub-tree need to be processed.
   * @return <code>true</code> as this adaptor forwards the XML contents
   * unchanged.
   */
  public boolean forwardXMLEvent(int matchingAttributes)
  {
    // The whole sub-tree is forwarded because this adaptor only observes the stream.
    return true;
  }
}
