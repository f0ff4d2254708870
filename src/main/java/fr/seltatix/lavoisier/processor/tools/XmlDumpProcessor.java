package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This adaptor <b>dumps</b> the XML content into a file,
 * for debugging purposes.
 */
public class XmlDumpProcessor extends ProcessorWithRelativePath
{
  /** The path to the file to dump. */
  private static final Parameter<String> P_FILE = Parameter.string
  (
    // parameter name
    "file",
    // parameter description
    "Path to the output file"
  ).setDefault(
    new File(
      System.getProperty("java.io.tmpdir"), "debugging.xml"
    ).getAbsolutePath()
  );
  
  /** The file to dump. */
  private OutputStreamContentHandler m_out;

  /**
   * Getter.
   * @return a description of this adaptor.
   */
  public String getDescription()
  {
    return "This adaptor does not modify the XML stream, " +
           "it just dumps it into a file for debugging purpose";
  }

  public Parameter[] getUsage()
  {
    return new Parameter[] {P_FILE};
  }

  /**
   * {@inheritDoc}
   */
  public void init(String viewId, Configuration configuration) throws Exception
  {
    // The default file is debugging.xml under java.io.tmpdir. FileOutputStream truncates an
    // existing file on each init.
    String file = P_FILE.getValue(configuration);
    
    // create document model
    m_out = new OutputStreamContentHandler();
    
    // open output stream
    m_out.setOutput(new FileOutputStream(file));
  }

  /**
   * Beginning of document.
   * @param out the output.
   */
  public void startDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    // Each event goes to the dump file first and then downstream. The file therefore holds
    // everything that reached this point, even if a downstream handler throws.
    m_out.startDocument();
    out.startDocument();
  }
  
  /**
   * End of document.
   * @param out the output.
   */
  public void endDocument(ContentAndLexicalHandlers out) throws SAXException
  {
    m_out.endDocument();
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
    // The same attributes go to both handlers, so the dump matches the forwarded stream.
    m_out.startElement(ns, localName, qName, atts);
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
    m_out.endElement(ns, localName, qName);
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
    m_out.characters(ch, start, length);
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
    m_out.comment(ch, start, length);
    out.comment(ch, start, length);
  }
      
  /**
   * Any sub-tree need to be processed.
   * @return <code>true</code> as this adaptor forwards the XML contents
   * unchanged.
   */
  public boolean forwardXMLEvent(int matchingAttributes)
  {
    // The whole sub-tree is forwarded so every event is both dumped and passed on.
    return true;
  }
}
