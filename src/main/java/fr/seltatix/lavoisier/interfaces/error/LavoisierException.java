/*
 * Base checked exception that unwraps wrapper causes and can prefix its message with a view id.
 * getCause passes the raw cause through extract, so callers see the innermost exception beneath
 * SAX, IO, transformer or marshal layers. setViewId and getMessage share the single stored id.
 */
package fr.seltatix.lavoisier.interfaces.error;

import java.io.IOException;

import javax.xml.bind.MarshalException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public abstract class LavoisierException extends Exception
{
    /**
     * Strips SAXException, IOException, TransformerException and MarshalException layers
     * recursively, as long as each has a cause. For example, an IOException caused by a
     * SAXException caused by a NullPointerException yields the NullPointerException. A wrapper
     * with no cause is returned itself.
     */
    protected static Throwable extract(Throwable th)
    {
        if (th instanceof SAXException && th.getCause() != null)
        {
			return LavoisierException.extract( th.getCause() );
        }
        if (th instanceof IOException && th.getCause()!=null)
        {
			return LavoisierException.extract( th.getCause() );
        }
        if (th instanceof TransformerException && th.getCause()!=null)
        {
			return LavoisierException.extract( th.getCause() );
        }
		if (th instanceof MarshalException && th.getCause()!=null)
		{
			return LavoisierException.extract( th.getCause() );
		}

        return th;
    }

    private String m_viewId;

    public LavoisierException(String message)
    {
        super(message);
    }

    public LavoisierException(Throwable th)
    {
        super(th);
    }

    public LavoisierException(String message, Throwable th)
    {
        super(message,th);
    }

    public void setViewId(String viewId)
    {
        // Only the first non-null id is kept, and later calls leave it unchanged.
        if (m_viewId == null)
        {
            m_viewId = viewId;
        }
    }

    public Throwable getCause()
    {
        // A null cause stays null instead of being passed to extract.
        return (super.getCause() != null) ? LavoisierException.extract(super.getCause()) : null;
    }

    public String getMessage()
    {
        if (m_viewId != null)
        {
            // For example, id "v1" with message "boom" gives "Exception raised for view 'v1'
            // [boom]".
            return "Exception raised for view '" + m_viewId + "' [" + super.getMessage() +"]";
        }
        else
        {
            return super.getMessage();
        }
    }

}
