/*
 * Records SAX problems instead of throwing, so non-fatal errors do not abort parsing. Each
 * warning, error or fatal error overwrites the stored one, so the getter returns the last one
 * reported, or null.
 */
package fr.seltatix.lavoisier.helpers.validation;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlErrorHandler implements ErrorHandler {

	private SAXParseException m_exception;

    public void warning(SAXParseException e) throws SAXException {
    	m_exception = e;
    }

    public void error(SAXParseException e) throws SAXException {
    	m_exception = e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
    	m_exception = e;
    }
    
    public SAXParseException getSAXParseException() {
    	return m_exception;
    }
    
}
