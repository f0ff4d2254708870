package fr.seltatix.lavoisier.connector.xsl;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;

/**
 * The resolver of XSL stylesheet URI, which resolves every URI into the same given document.
 */
public class SingleDocumentURIResolver
  implements URIResolver
{
  private Document m_document;

  /**
   * Sole constructor.
   */
  public SingleDocumentURIResolver(Document document)
  {
    m_document = document;
  }

  /**
   * Resolves every stylesheet URI into document.
   * @param href the URI to resolve, which is not used.
   * @param base the base URI, which is not used.
   * @return the document.
   */
  @Override
  public Source resolve(String href, String base)
    throws TransformerException
  {
    // Each call wraps the same document in a new source and ignores href and base, so every
    // include or import resolves to this one document.
    return new DOMSource(m_document);
  }
}
