/*
 * Rebuilds a cached view from an index document plus data files kept in a "current" directory
 * under the base directory and view id. writeToContentHandler loads the index through CacheIndex
 * and then takes one of two paths. With no XPath, it replays the whole index tree. With an XPath,
 * it sends only the index elements the expression selects, each wrapped in its ancestors. forward
 * walks an index element, recursing into child elements and streaming in place the XML file that a
 * leaf's text names. init must run first.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.impl.CacheIndex;
import fr.seltatix.lavoisier.connector.impl.FilterRootContentHandler;
import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXWriter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class IndexedFileCacheConnector implements SAXConnector
{
  protected static final Parameter<File>
      P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();
  
  protected static final Parameter<Boolean>
      P_GZIP = Parameter.bool("gzip", "If true, then cache is gzipped").setDefault(Boolean.FALSE);
  
  public static final Parameter<Map<String,String>>
      P_NAMESPACES = Parameter.stringMap("namespaces", "The namespace prefix to URI mapping").setDefault(new HashMap<String,String>());
  
  public static final Parameter<XPath>
      P_XPATH = Parameter.xpath("xpath", "XPath expression used to filter parts of the view").setOptional();
  
  // ---------------------------------------------------------------------
  // Instance members
  // ---------------------------------------------------------------------
  
  protected File m_directory;
  
  protected boolean m_gzip;
  
  protected Map<String,String> m_namespaces;
  
  /**
   * Null when no xpath is configured, which selects the full-tree path below.
   */
  protected XPath m_xpath;


  public String getDescription() {
    return "This adaptor retrieves data from cache created with adaptor IndexedFileCache";
  }
  
  public Parameter[] getUsage() {
    return new Parameter[] { P_BASE_DIRECTORY, P_GZIP, P_NAMESPACES, P_XPATH };
  }
  
  public void init(String view_id, Configuration usage) throws Exception {
    File base_dir = P_BASE_DIRECTORY.getValue(usage);
    m_directory = new File(base_dir, view_id);
    m_gzip = P_GZIP.getValue(usage);
    m_namespaces = P_NAMESPACES.getValue(usage);
    m_xpath = P_XPATH.getValue(usage);
  }
  
  public void writeToContentHandler(XMLEventHandler out) throws Exception {

    File currentDir = new File(m_directory, "current");

    // A missing directory means nothing has been cached for this view, and the absolute path goes
    // into the exception.
    if ( !currentDir.exists() )
      throw new FileNotFoundException(currentDir.getAbsolutePath());

    CacheIndex index = CacheIndex.get(currentDir);
    int indexDepth = index.getDepth();

    Document m_currentIndex = index.getIndex();

    // Each configured prefix is declared once around the whole output and undeclared again just
    // before endDocument; the same map resolves prefixes in the index query.
    out.startDocument();
    for ( Map.Entry<String, String> entry : m_namespaces.entrySet() ) {
      out.startPrefixMapping(entry.getKey(), entry.getValue());
    }

    // The expression "/child::*" selects only the root, so it is treated like no XPath. In that
    // case forward replays the index from its root and inlines every data file the index names.
    if ( m_xpath != null && !"/child::*".equals(m_xpath.toString()) ) {
      // Mode indexé : XPath de sélection des entrées
      SAXWriter writer = new SAXWriter(out, out);
      // writeOpen emits only the root's start tag; entries come from the loop below, and
      // writeClose ends the root after the last one.
      writer.writeOpen(m_currentIndex.getRootElement());
      // The index query never asks for more levels than the index has: an index depth of 2 and an
      // expression of depth 3 give clone(2).
      int depth = min(indexDepth, m_xpath.getDepth());
      XPath selectedNodes = m_xpath.clone(depth);
      org.dom4j.XPath xpath = m_currentIndex.createXPath(selectedNodes.toString());
      xpath.setNamespaceURIs(m_namespaces);

      List<Node> indexNodes = xpath.selectNodes(m_currentIndex);
      for ( Node i : indexNodes ) {
        // Every selected node must be an element, because an attribute or text result fails this
        // cast.
        Element element = (Element) i;
        // Each entry is sent inside its own copy of its ancestors, so two entries under the same
        // parent produce that parent twice in the output.
        startAncestors(writer, element.getParent());
        forward(currentDir, out, element);
        endAncestors(writer, element.getParent());
      }
      writer.writeClose(m_currentIndex.getRootElement());
    }
    else {
      // Mode complet
      forward(currentDir, out, m_currentIndex.getRootElement());
    }
    for ( Map.Entry<String, String> entry : m_namespaces.entrySet() ) {
      out.endPrefixMapping(entry.getKey());
    }
    out.endDocument();
  }

  /**
   * Opens ancestors outermost first, by recursing before writing. The recursion stops at the root
   * element, whose parent is null, because the root is already open. Called with b for
   * root/a/b/entry, it writes a and then b.
   */
  private static void startAncestors(SAXWriter writer, Element current) throws SAXException {
    if ( current != null && current.getParent() != null ) {
      startAncestors(writer, current.getParent());
      writer.writeOpen(current);
    }
  }

  /**
   * Mirrors startAncestors: it closes the nearest ancestor first and climbs, again leaving the
   * root open. For root/a/b it closes b and then a.
   */
  private static void endAncestors(SAXWriter writer, Element current) throws SAXException {
    if ( current != null && current.getParent() != null ) {
      writer.writeClose(current);
      endAncestors(writer, current.getParent());
    }
  }

  /**
   * Copies one index element to out and recurses into it. Only leaves bring content from disk, a
   * leaf with empty text stays an empty element, and the index text itself is never emitted.
   */
  private void forward(File currentDir, XMLEventHandler out, Element element) throws SAXException, IOException {
    String ns = element.getNamespaceURI();
    String localname = element.getName();
    String qName = element.getQualifiedName();
    AttributesImpl saxAttrs = new AttributesImpl();
    // Every attribute is passed with the SAX type "CDATA", whatever type it was declared with.
    for ( Attribute a : element.attributes() ) {
      saxAttrs.addAttribute(
          a.getNamespaceURI(), a.getName(), a.getQualifiedName(), "CDATA", a.getValue());
    }
    out.startElement(ns, localname, qName, saxAttrs);
    List<Element> childs = element.elements();
    if ( !childs.isEmpty() ) {
      for ( Element child : childs ) {
        forward(currentDir, out, child);
      }
    }
    else if ( !"".equals(element.getText()) ) {

      // The leaf text is a file name relative to the current directory.
      File file = new File(currentDir, element.getText());

      InputStream in = new FileInputStream(file);
      try {
        if ( m_gzip ) {
          in = new GZIPInputStream(in);
        }
        // A fresh reader is built for each data file, with external DTD loading and external
        // entities turned off.
        XMLReader reader = XMLReaderFactory.createXMLReader();
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Parse events reach out through a FilterRootContentHandler wrapped around it, so the
        // file's XML lands inside the element opened above.
        XMLEventHandler filter = new FilterRootContentHandler(out);
        filter.addToXMLReader(reader);
        reader.parse(new InputSource(in));
      }
      finally {
        // Closing happens in finally, so the stream is released even when opening the gzip wrapper
        // or parsing fails.
        in.close();
      }
    }
    out.endElement(ns, localname, qName);
  }

  private static int min(int first, int second) {
    return first < second ? first : second;
  }
}
