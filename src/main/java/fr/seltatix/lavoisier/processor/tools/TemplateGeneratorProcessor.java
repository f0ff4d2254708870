package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.tools.impl.XmlTemplateNode;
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
 * This adaptor generates the skeleton of an XML template from input data.
 */
public class TemplateGeneratorProcessor extends ProcessorWithRelativePath
{
  /** The prefix to namespace mapping. */
  private static final Parameter<Map<String,String>> P_NAMESPACES = 
      Parameter.stringMap
      (
        // argument name
        "namespaces",
        // argument description
        "The prefix to namespace mapping"
      ).setDefault(new HashMap<String,String>());

  /** Map to reference namespace URI to their prefix. */
  private Map<String,String> m_namespaces;
  
  /** The current element. */
  private XmlTemplateNode m_current;
  
  /**
   * Getter.
   * @return a description of this adaptor.
   */
  public String getDescription()
  {
    return "This adaptor generate the skeleton of an XML template, according to input data";
  }

  /**
   * Getter.
   * @return the usage of this Adaptor.
   */
  public Parameter[] getUsage() 
  {
    // The namespaces parameter defaults to an empty map, so init always has a map to invert.
    return new Parameter[] {P_NAMESPACES};
  }

  /**
   * {@inheritDoc}
   */
  public void init(final String viewId, final Configuration configuration) 
    throws Exception 
  {
    // map prefixes
    Map<String,String> namespaces = P_NAMESPACES.getValue(configuration);
    // The configured map is prefix to URI and is inverted here to URI to prefix. If two prefixes
    // share a URI, the one iterated last wins, and HashMap order is not fixed.
    m_namespaces = new HashMap<String,String>(namespaces.size());
    for(Map.Entry<String,String> entry : namespaces.entrySet())
    {
      String uri = entry.getValue();
      String prefix = entry.getKey();
      m_namespaces.put(uri, prefix);
    }
  }

  /**
   * Beginning of document.
   * @param out the output.
   */
  public void startDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    // create root model
    m_current = new XmlTemplateNode(m_namespaces, null, null);
  }
  
  /**
   * End of document.
   * @param out the output.
   */
  public void endDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    String eol = System.getProperty("line.separator");

    // Input events only build the tree. The template is emitted here as a new document once all
    // input has been read.
    XmlTemplateNode root = m_current.getRoot();
    
    // start SAX document
    out.startDocument();
    
    // build SAX document
    root.dump(out);
    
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
