/*
 * Streams a view that DocumentMap holds in memory, under a key that defaults to the view id. With
 * no XPath, or the root-only "/child::*", the whole stored document is written. Otherwise the
 * expression, cut to the index depth, becomes an exact string key into the stored index map, and
 * the matching element is wrapped in an e:entries element. init must run before
 * writeToContentHandler.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Entries;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.XPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXWriter;
import org.xml.sax.helpers.AttributesImpl;

public class IndexedMemoryCacheConnector implements SAXConnector, Entries {

  private static final Parameter<String> P_KEY = Parameter.string("key", "The key document in map (default is view name)").setOptional();

  private static final Parameter<XPath> P_XPATH = Parameter.xpath("xpath", "XPath expression used to filter parts of the view").setOptional();

  protected static final Parameter<List<String>> P_INDEX_TEMPLATE = Parameter.stringList("index-template",
      "Composition of the index").setDefault(new ArrayList<String>());

  private String m_key;

  private XPath m_xpath;

  private int m_index_depth;

  @Override
  public String getDescription() {
    return "This adaptor retrieves data from cache created with adaptor IndexedMemoryCache";
  }

  @Override
  public Parameter[] getUsage() {
    return new Parameter[] { P_KEY, P_XPATH, P_INDEX_TEMPLATE };
  }

  @Override
  public void init(String view_id, Configuration usage) throws Exception {
    m_key = P_KEY.getValue(usage);
    if (m_key == null) {
      m_key = view_id;
    }
    m_xpath = P_XPATH.getValue(usage);

    // Only the number of template entries is used here: a template of three names makes every
    // lookup use clone(3).
    m_index_depth = P_INDEX_TEMPLATE.getValue(usage).size();
  }

  @Override
  public void writeToContentHandler(XMLEventHandler out) throws Exception {
    SAXWriter writer = new SAXWriter(out, out);
    if (m_xpath != null && !"/child::*".equals(m_xpath.toString())) {
      Map<String, Element> index = DocumentMap.getIndex(m_key);
      // The lookup matches strings exactly, so this text must equal the key the index map was
      // filled with.
      String key = m_xpath.clone(m_index_depth).toString();
      Element element = index.get(key);
      out.startDocument();
      out.startPrefixMapping("e", "http://software.seltatix.fr/lavoisier/entries.xsd");
      out
          .startElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entries", "e:entries", new AttributesImpl());
      if (element == null) {
        // A key that is absent from the index is reported together with the key text.
        throw new Exception("Element not found: " + key);
      }
      writer.write(element);
      out.endElement("http://software.seltatix.fr/lavoisier/entries.xsd", "entries", "e:entries");
      out.endPrefixMapping("e");
      out.endDocument();
    } else {
      Document document = DocumentMap.getDocument(m_key);
      // writer.write(Document) produces the document start and end events itself, so none are sent
      // here.
      writer.write(document);
    }
  }

}
