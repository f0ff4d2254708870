package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.tools.impl.XmlSkeletonNode;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This adaptor create a skeleton of the input XML stream.
 */
public class SkeletonProcessor extends ProcessorWithRelativePath
{
  /** Map to reference namespace URI to their prefix. */
  private Map<String,Integer> m_nsMapping;
  
  /** The current element. */
  private XmlSkeletonNode m_current;
  
  /**
   * Getter.
   * @return a description of this adaptor.
   */
  public String getDescription()
  {
    return "This adaptor extract XML structure from input XML data";
  }

  /**
   * Getter.
   * @return the usage of this Adaptor.
   */
  public Parameter[] getUsage() 
  {
    // This adaptor takes no parameters.
    return null;
  }

  /**
   * Initialize this processor, if needed.
   * @param viewId the identifier of the View calling this processor.
   * @param configuration the configuration of this processor.
   * @throws Exception if initialization fails.
   */
  public void init(String viewId, Configuration configuration) 
    throws Exception 
  {
  }

  /**
   * Beginning of document.
   * @param out the output.
   */
  public void startDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    // map URIs
    m_nsMapping = new HashMap<String,Integer>();
    
    // create root model
    m_current = new XmlSkeletonNode(m_nsMapping, null, null);
  }
  
  /**
   * End of document.
   * @param out the output.
   */
  public void endDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    // Input events only build the tree. The skeleton is written here as a new document, after all
    // input has been read.
    XmlSkeletonNode root = m_current.getRoot();
    
    // start SAX document
    out.startDocument();
    
    // start namespace mapping
    for(Map.Entry<String,Integer> e : m_nsMapping.entrySet())
    {
      // Prefixes are "ns" plus the number stored for each URI, so 2 gives "ns2". They are started
      // before dump so the dumped names can use them.
      out.startPrefixMapping("ns"+e.getValue(), e.getKey());
    }
    
    // build SAX document
    root.dump(out);
    
    // end namespace mapping
    for(Map.Entry<String,Integer> e : m_nsMapping.entrySet())
    {
      // Every prefix started above is ended after dump, which keeps start and end mappings paired.
      out.endPrefixMapping("ns"+e.getValue());
    }
    
    // end SAX document
    out.endDocument();
  }

  /**
   * {@inheritDoc}
   */
  public void startElement(
    ContentAndLexicalHandlers out, int matchingAttributes, 
    Element model, Set<Integer> removing,
    String ns, String localName, String qName, Attributes atts) 
  throws SAXException 
  {
    // create a new node for this element
    m_current = m_current.getChild(ns, localName);
    
    // add attributes to this node
    m_current.addAttributes(atts);
  }

  /**
   * {@inheritDoc}
   */
  public void endElement(
    ContentAndLexicalHandlers out, int matchingAttributes, Element model, 
    String ns, String localName, String qName) 
  throws SAXException 
  {
    // discard this node
    m_current = m_current.getParent();
  }

  /**
   * {@inheritDoc}
   */
  public void characters(
    ContentAndLexicalHandlers out, int matchingAttributes, Text model, 
    char[] ch, int start, int length) 
  throws SAXException 
  {
  }

  /**
   * {@inheritDoc}
   */
  public void comment(
    ContentAndLexicalHandlers out, int matchingAttributes, Comment model, 
    char[] ch, int start, int length) 
  throws SAXException
  {
  }
  
  /**
   * Any sub-tree need to be processed.
   * @return <code>false</code> as this adaptor only creates a new structure
   * of the XML content.
   */
  public boolean forwardXMLEvent(int matchingAttributes)
  {
    // Input sub-trees are never forwarded. All output comes from endDocument.
    return false;
  }
}
