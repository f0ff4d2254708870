package fr.seltatix.lavoisier.xpath.absolute.plan;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Helper class to keep the {@link TransformerException} reported to this error listener.
 */
public class XSLErrorListener
  implements
    ErrorListener
{
  /**
   * Holds a single exception. No method rethrows, so processing goes on after any report.
   */
  private TransformerException m_exception;

  /**
   * Returns the exception recorded by this error listener.
   * @return the exception.
   */
  public TransformerException getException()
  {
    return m_exception;
  }

  // ###################################################################
  // Implementation of the interface ErrorListener
  // ###################################################################

  public void warning(TransformerException e) throws TransformerException
  {
    // A warning always overwrites, even an earlier error. Errors and fatal errors keep the first
    // exception recorded.
    m_exception = e;
  }

  public void error(TransformerException e) throws TransformerException
  {
    if (m_exception == null)
    {
      m_exception = e;
    }
  }

  public void fatalError(TransformerException e) throws TransformerException
  {
    if (m_exception == null)
    {
      m_exception = e;
    }
  }
}
