/*
 * Streams an in-memory document from DocumentMap, keyed by the configured key or else the view id.
 * With no XPath, or "/child::*", the stored document is written unchanged. Otherwise the
 * expression is evaluated on the document and every result goes inside one e:entries element.
 * Elements and comments are copied as they are, while attribute values, text, CDATA and string
 * results are each wrapped in an e:entry element. init must run before writeToContentHandler.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Entries;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.XPath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXWriter;
import org.xml.sax.helpers.AttributesImpl;

public class MemoryCacheConnector implements SAXConnector, Entries {

  private static final Parameter<String> P_KEY =
    Parameter.string("key", "The key document in map (default is view name)").setOptional();
  
  public static final Parameter<Map<String,String>>
      P_NAMESPACES = Parameter.stringMap("namespaces", "The namespace prefix to URI mapping").setDefault(new HashMap<String,String>());

  public static final Parameter<XPath> 
        P_XPATH = Parameter.xpath("xpath", "XPath expression used to filter parts of the view").setOptional();
  
  
  private String m_key;
  
  protected Map<String,String> m_namespaces;
  
  protected XPath m_xpath;


  public String getDescription() {
    return "This adaptor retrieves data from cache created with adaptor MemoryCache";
  }
  
  public Parameter[] getUsage() {
    return new Parameter[] { P_KEY, P_NAMESPACES, P_XPATH };
  }
  
  public void init(String view_id, Configuration usage) throws Exception {
    m_key = P_KEY.getValue(usage);
    if ( m_key == null ) {
      m_key = view_id;
    }
    m_namespaces = P_NAMESPACES.getValue(usage);
    m_xpath = P_XPATH.getValue(usage);
  }
  
  public void writeToContentHandler(XMLEventHandler out) throws Exception {
    SAXWriter writer = new SAXWriter(out, out);
    // The document is looked up on each call rather than once in init.
    Document document = DocumentMap.getDocument(m_key);
    if ( m_xpath != null && !"/child::*".equals(m_xpath.toString()) ) {
      out.startDocument();
      // The e prefix is declared before the wrapper element that uses it and undeclared only after
      // that element closes.
      out.startPrefixMapping("e", "http://software.seltatix.fr/lavoisier/entries.xsd");
      out.startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entries", "e:entries", new AttributesImpl());
      // Each result is checked for being a Node or a String; any other kind of value produces no
      // output.
      List list = document.selectNodes( m_xpath.toString() );
      for ( Object o : list ) {
        if ( o instanceof Node ) {
          Node node = (Node) o;
          switch ( node.getNodeType() ) {
            // Elements and comments are copied as they are, with no e:entry wrapper.
            case Node.ELEMENT_NODE:
            case Node.COMMENT_NODE:
              writer.write(node);
              break;
            // An attribute cannot stand alone as element content, so only its string value is
            // written, inside an e:entry.
            case Node.ATTRIBUTE_NODE:
              out.startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry", new AttributesImpl());
              writer.write(node.getStringValue());
              out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry");
              break;
            // Text and CDATA nodes are wrapped so each result stays a separate element. Node types
            // with no case here, such as processing instructions, are skipped.
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
              out.startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry", new AttributesImpl());
              writer.write(node);
              out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry");
              break;
          }
        }
        else if ( o instanceof String ) {
            // A string result, for example from an expression that returns a value rather than
            // nodes, is written as text inside its own e:entry.
            out.startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry", new AttributesImpl());

            writer.write((String) o);
            out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entry", "e:entry");
        }
      }
      out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entries", "e:entries");
      out.endPrefixMapping("e");
      out.endDocument();
    }
    else {
      // writer.write(Document) produces the document start and end events itself, so nothing is
      // sent before it.
      writer.write(document);
    }
  }
}
