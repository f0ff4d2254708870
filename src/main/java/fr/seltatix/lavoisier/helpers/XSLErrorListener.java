/*
 * Records a TransformerException for the caller to read through getException after a
 * transformation; nothing is rethrown, so the processor carries on.
 */
package fr.seltatix.lavoisier.helpers;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Error listener for XSL transformation.
 */
public class XSLErrorListener implements ErrorListener
{
    private TransformerException m_exception;

    public TransformerException getException()
    {
        return m_exception;
    }

    @Override
    public void warning(TransformerException e)
        throws TransformerException
    {
        // A warning always replaces the stored exception, even one recorded by error or
        // fatalError.
        m_exception = e;
    }

    @Override
    public void error(TransformerException e)
        throws TransformerException
    {
        // Only the first error is kept.
        if (m_exception == null)
        {
            m_exception = e;
        }
    }

    @Override
    public void fatalError(TransformerException e)
        throws TransformerException
    {
        if (m_exception == null)
        {
            m_exception = e;
        }
    }
}
