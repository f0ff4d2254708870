/*
 * Keeps the configuration side of a SAX XMLReader in memory, so subclasses only need to supply the
 * parsing. Features and properties are stored in two hash maps keyed by name. The four handlers
 * are plain fields that start as null and return whatever was last set. No name is checked when it
 * is set, so any feature or property is accepted. Reading differs: an unset feature throws, while
 * an unset property yields null.
 */
package fr.seltatix.lavoisier.parameter.sax;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public abstract class AbstractXMLReader implements XMLReader
{
    
	private Map<String, Boolean>	m_features		= new HashMap<String, Boolean>() ;
	private Map<String, Object>		m_properties	= new HashMap<String, Object>() ;
	/**
	 * Handlers have no default; subclasses reading them through the getters get null for any
	 * handler the caller never set.
	 */
	private EntityResolver			m_entityResolver	= null ;
	private DTDHandler 				m_dtdHandler		= null ;
	private ContentHandler 			m_contentHandler	= null ;
	private ErrorHandler 			m_errorHandler	= null ;
    
	@Override
    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // A feature must be set before it is read: an unset name is reported as not recognized.
        Boolean value = m_features.get(name) ;
        if (value == null)
        {
            throw new SAXNotRecognizedException(name) ;
        }
        return value.booleanValue() ;
    }
    
	@Override
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // Any name is accepted and overwrites an earlier value, and the boolean is boxed into the
        // map. From then on getFeature returns it instead of throwing.
        m_features.put(name, value) ;
    }
    
	@Override
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // Unlike getFeature, an unset name gives null rather than an exception. A null result
        // therefore cannot tell an unset property from one explicitly set to null.
        return m_properties.get(name) ;
    }
    
	@Override
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
    {
        m_properties.put(name, value) ;
    }
    
	@Override
	public void setEntityResolver(EntityResolver entityResolver)
	{
		m_entityResolver = entityResolver ;
	}

	@Override
	public EntityResolver getEntityResolver()
	{
		return m_entityResolver ;
	}

	@Override
	public void setDTDHandler(DTDHandler dtdHandler)
	{
		m_dtdHandler = dtdHandler ;
	}

	@Override
	public DTDHandler getDTDHandler()
	{
		return m_dtdHandler ;
	}

	@Override
	public void setContentHandler(ContentHandler contentHandler)
	{
		m_contentHandler = contentHandler ;
	}

	@Override
	public ContentHandler getContentHandler()
	{
		return m_contentHandler ;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler)
	{
		m_errorHandler = errorHandler ;
	}

	@Override
	public ErrorHandler getErrorHandler()
	{
		return m_errorHandler ;
	}
}
