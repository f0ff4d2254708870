/*
 * Test DOM processor that searches the whole document with //replaced and throws a
 * ValidationException if any such element exists; otherwise it returns the document as received.
 * An XPath compile or evaluation error is rethrown wrapped in a SAXException.
 */
package fr.seltatix.lavoisier.adaptor.d_validate;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.processor.DOMEventProcessor;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Rejects documents containing a "replaced" element
 */
public class ValidateDOMProcessor extends AbstractXMLProcessor implements DOMEventProcessor
{

    /* ====================================================================== *\
       === Selection
    \* ====================================================================== */

    public Document endElement(Document inOut) throws ValidationException, SAXException
    {
        try
        {
            XPathExpression xpath = XPathFactory.newInstance().newXPath().compile("//replaced");
            // NODE evaluation returns the first match or null when there is none, so a single
            // replaced element anywhere is enough to reject the document.
            if (xpath.evaluate(inOut, XPathConstants.NODE) != null)
            {
                throw new ValidationException("Element not allowed: replaced");
            }
        }
        catch (XPathExpressionException e)
        {
            throw new SAXException(e);
        }

        // Document is unchanged
        return inOut;
    }

}
