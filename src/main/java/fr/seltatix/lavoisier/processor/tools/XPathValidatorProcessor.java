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
 * This adaptor fails, depending on the existence of nodes of the input
 * document matching the XPath expression.
 */
public class XPathValidatorProcessor extends ProcessorWithRelativePath
{
  /** Mandatory node. */
  private static final Parameter<Boolean> P_EXIST = Parameter.bool
  (
    // argument name
    "exist",
    // argument description
    "If value is true (default), then fail if selected node does not exist. " +
    "If value is false, then fail if selected node exists."
  ).setDefault(Boolean.TRUE);
  
  /** The error message. */
  private static final Parameter<String> P_MESSAGE = Parameter.string
  (
    // argument name
    "message",
    // argument description
    "The error message."
  ).setOptional();

  /** Mandatory node. */
  private boolean m_exist;

  /** The error message. */
  private String m_message;

  /** Required node found. */
  private boolean m_found;

  /**
   * Getter.
   * @return a description of this adaptor.
   */
  public String getDescription()
  {
    return "This processor throws exception, depending of existence of nodes matching the XPath expression";
  }

  /**
   * Return the description of arguments.
   * @return the description of arguments.
   */
  public Parameter[] getUsage() 
  {
    return new Parameter[] {P_EXIST, P_MESSAGE};
  }

  /**
   * {@inheritDoc}
   */
  public void init(final String viewId, final Configuration configuration)
    throws Exception
  {
    // m_found is reset on every init, so a match from an earlier run cannot satisfy this one.
    m_exist = P_EXIST.getValue(configuration);
    m_message = P_MESSAGE.getValue(configuration);
    m_found = false;
  }

  /**
   * Beginning of document.
   * @param out the output.
   */
  public void startDocument(final ContentAndLexicalHandlers out) throws SAXException
  {
    out.startDocument();
  }

  /**
   * End of document.
   * @param out the output.
   */
  public void endDocument(final ContentAndLexicalHandlers out) throws SAXException
  {
    // The required-node check waits for the end because a match may occur anywhere. The exception
    // comes before endDocument is forwarded, so downstream never sees the document end.
    if(m_exist)
    {
      if(!m_found)
      {
        throw newRequiredException();
      }
    }
    out.endDocument();
  }

  /**
   * {@inheritDoc}
   */
  public void startElement(
    final ContentAndLexicalHandlers out, final int matchingAttributes,
    final Element model, final Set<Integer> removing,
    final String ns, final String localName, final String qName,
    final Attributes atts)
  throws SAXException
  {
    // Any selected attribute counts as a match. In forbidden mode it fails at once; in required
    // mode it is recorded.
    for (int i : removing)
    {
      if (!m_exist)
      {
        throw newForbiddenException();
      }
      m_found = true;
    }
    switch(matchingAttributes)
    {
      // Value 1 is the first event of a selected node. Other values are not counted again.
      case 1 : // new element selected
        if (!m_exist)
        {
          throw newForbiddenException();
        }
        m_found = true;
        break;
        
      default : // not selected or already selected element
        break;
    }
    // The element is forwarded only after the check, so a forbidden node is never passed
    // downstream.
    out.startElement(ns, localName, qName, atts);
  }

  /**
   * {@inheritDoc}
   */
  public void endElement(
    final ContentAndLexicalHandlers out, final int matchingAttributes, final Element model,
    final String ns, final String localName, final String qName)
  throws SAXException
  {
    switch(matchingAttributes)
    {
      // In required mode this only repeats the match already recorded by startElement.
      case 1 : // selected element
        if (!m_exist)
        {
          throw newForbiddenException();
        }
        m_found = true;
        break;
        
      default : // not selected or already selected element
        break;
    }
    out.endElement(ns, localName, qName);
  }

  /**
   * {@inheritDoc}
   */
  public void characters(
    final ContentAndLexicalHandlers out, final int matchingAttributes,
    final Text model, final char[] ch, final int start, final int length)
  throws SAXException
  {
    switch(matchingAttributes)
    {
      case 1 : // selected node
        if (!m_exist)
        {
          throw newForbiddenException();
        }
        m_found = true;
        break;
        
      default : // not selected or already selected node
        break;
    }
    out.characters(ch, start, length);
  }

  /**
   * {@inheritDoc}
   */
  public void comment(
    final ContentAndLexicalHandlers out, final int matchingAttributes,
    final Comment model, final char[] ch, final int start, final int length)
  throws SAXException
  {
    switch(matchingAttributes)
    {
      case 1 : // selected node
        if (!m_exist)
        {
          throw newForbiddenException();
        }
        m_found = true;
        break;
        
      default : // not selected or already selected node
        break;
    }
    out.comment(ch, start, length);
  }
    
  /**
   * Any sub-tree need to be processed.
   * @return <code>true</code> as this adaptor forwards the XML contents
   * unchanged.
   */
  public boolean forwardXMLEvent(final int matchingAttributes)
  {
    // The content is forwarded unchanged; this adaptor only checks the stream.
    return true;
  }
  
  /**
   * Build a required node exception.
   * @return the corresponding exception.
   */
  private SAXException newRequiredException()
  {
    // A configured message replaces the default text. The default names this class and the match
    // expression.
    if (m_message != null)
    {
      return new SAXException(m_message);
    }
    else
    {
      return new SAXException
        ("Required node not found by "
         + XPathValidatorProcessor.class.getSimpleName() + ": " + super.getMatch());
    }
  }
  
  /**
   * Build a "forbidden node found" exception.
   * @return the corresponding exception.
   */
  private SAXException newForbiddenException()
  {
    // The same message override applies as for the required-node exception.
    if (m_message != null)
    {
      return new SAXException(m_message);
    }
    else
    {
      return new SAXException
        ("Forbidden node found by "
         + XPathValidatorProcessor.class.getSimpleName() + ": " + super.getMatch());
    }
  }
}
