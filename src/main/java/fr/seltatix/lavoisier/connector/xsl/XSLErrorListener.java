/*
 * Holds at most one TransformerException from an XSL transformation for the caller to read through
 * getException afterwards. None of the handlers rethrows, so reports never propagate out of this
 * listener.
 */
package fr.seltatix.lavoisier.connector.xsl;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Records the first error reported during an XSL transformation; a warning replaces whatever was recorded.
 */
public class XSLErrorListener
  implements ErrorListener
{
  private TransformerException m_exception;

  /**
   * Returns null when nothing was reported.
   */
  public TransformerException getException()
  {
    return m_exception;
  }

  @Override
  public void warning(TransformerException exception)
    throws TransformerException
  {
    m_exception = exception;
  }

  @Override
  public void error(TransformerException exception)
    throws TransformerException
  {
    // A later error or fatal error never displaces an earlier report.
    if (m_exception == null)
    {
      m_exception = exception;
    }
  }

  @Override
  public void fatalError(TransformerException exception)
    throws TransformerException
  {
    if (m_exception == null)
    {
      m_exception = exception;
    }
  }
}
