package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This adaptor selects a windows of elements, and discards other elements.
 */
public class SelectWindowProcessor extends ProcessorWithRelativePath
{
  /** The position of the first node of the window. */
  private static final Parameter<Integer> P_OFFSET = Parameter.integer
  (
    // argument name
    "offset",
    // argument description
    "The position of the first node of the window"
  ).setDefault(1);
  
  /** The length of the window. */
  private static final Parameter<Integer> P_LENGTH = Parameter.integer
  (
    // argument name
    "length",
    // argument description
    "The length of the window"
  ).setOptional();
    
  /** The position of the first node of the window. */
  private Integer m_offset;
  /** The length of the window. */
  private Integer m_length;

  /** The position of the current node. */
  private int m_position;
  
  /**
   * Getter.
   * @return a description of this adaptor.
   */
  public String getDescription()
  {
    return "This processor select nodes of the window " +
           "starting at 'offset' and ending at 'offset+length'";
  }

  /**
   * Return the description of arguments.
   * @return the description of arguments.
   */
  public Parameter[] getUsage() 
  {
    return new Parameter[] {P_OFFSET, P_LENGTH};
  }

  /**
   * {@inheritDoc}
   */
  public void init(String viewId, Configuration configuration) throws Exception
  {
    m_offset = P_OFFSET.getValue(configuration);
    m_length = P_LENGTH.getValue(configuration);
    
    // Counting starts at 0. The first selected node becomes position 1, which matches the default
    // offset of 1.
    m_position = 0;
  }

  /**
   * Beginning of document.
   * @param out the output.
   */
  public void startDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    out.startDocument();
  }
  
  /**
   * End of document.
   * @param out the output.
   */
  public void endDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    out.endDocument();
  }

  /**
   * {@inheritDoc}
   */
  public void startElement(
    ContentAndLexicalHandlers out, int matchingAttributes, 
    Element model, 
    Set<Integer> removing,
    String ns, String localName, String qName, Attributes atts) 
  throws SAXException 
  {
    // Attribute selections are refused because the window counts whole nodes only.
    if(!removing.isEmpty())
    {
      throw new SAXException("This adaptor does not support removing attributes");
    }
    
    switch(matchingAttributes)
    {
      // Events outside any selection pass through untouched and are not counted.
      case 0 : // not selected element
        out.startElement(ns, localName, qName, atts);
        break;
        
      // The position is advanced before the window test, so the node at position offset is itself
      // kept.
      case 1 : // first selected element
        
        // count this node
        m_position++;
        if(inWindow())
        {
          out.startElement(ns, localName, qName, atts);
        }
        
        break;
        
      // Descendants do not advance the position, so they follow the decision made for their
      // selected ancestor.
      default : // already selected element
        if(inWindow())
        {
          out.startElement(ns, localName, qName, atts);
        }
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void endElement(
    ContentAndLexicalHandlers out, int matchingAttributes, Element model, 
    String ns, String localName, String qName) 
  throws SAXException 
  {
    switch(matchingAttributes)
    {
      case 0 : // not selected element
        out.endElement(ns, localName, qName);
        break;
        
      // There is no increment here. The closing tag gets the same decision as its opening tag,
      // which keeps the output balanced.
      case 1 : // first selected element
        
        if(inWindow())
        {
          out.endElement(ns, localName, qName);
        }
        
        break;
        
      default : // already selected element
        if(inWindow())
        {
          out.endElement(ns, localName, qName);
        }
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void characters(
    ContentAndLexicalHandlers out, int matchingAttributes, Text model, 
    char[] ch, int start, int length) 
  throws SAXException 
  {
    switch(matchingAttributes)
    {
      case 0 : // not selected element
        out.characters(ch, start, length);
        break;
        
      case 1 : // first selected element
        
        // count this node
        m_position++;
        if(inWindow())
        {
          out.characters(ch, start, length);
        }
        
        break;
        
      default : // already selected element
        if(inWindow())
        {
          out.characters(ch, start, length);
        }
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void comment(
    ContentAndLexicalHandlers out, int matchingAttributes, Comment model, 
    char[] ch, int start, int length) 
  throws SAXException
  {
    switch(matchingAttributes)
    {
      case 0 : // not selected element
        out.comment(ch, start, length);
        break;
        
      case 1 : // first selected element
        
        // count this node
        m_position++;
        if(inWindow())
        {
          out.comment(ch, start, length);
        }
        
        break;
        
      default : // already selected element
        if(inWindow())
        {
          out.comment(ch, start, length);
        }
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean forwardXMLEvent(int matchingAttributes)
  {
    // The answers here must stay in step with the inWindow tests in the event methods.
    switch(matchingAttributes)
    {
      case 0 : // not selected element
        return true;
        
      case 1 : // first selected element
        return inWindow();
        
      default : // already selected element
        return inWindow();
    }
  }
  
  /**
   * Getter.
   * @return <code>true</code> if the current position is inside the window.
   */
  private boolean inWindow()
  {
    // Example: offset 3 and length 2 keep positions 3 and 4, and position 5 fails 5 < 3 + 2. A
    // null length leaves the window open-ended.
    boolean inWindow = m_position >= m_offset;
    if(inWindow && (m_length != null))
    {
      inWindow = m_position < m_offset + m_length;
    }
    return inWindow;
  }
}
