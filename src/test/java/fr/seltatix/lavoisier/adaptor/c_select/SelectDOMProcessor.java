/*
 * Test DOM processor that keeps only the first node matched by /parent/b/child and makes it the
 * document's root, discarding everything else. The old document element is removed first, since a
 * Document holds only one, and appendChild then moves the matched node out of the detached tree. A
 * missing match fails with a ValidationException, and an XPath compile or evaluation error is
 * rethrown wrapped in a SAXException.
 */
package fr.seltatix.lavoisier.adaptor.c_select;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.processor.DOMEventProcessor;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SelectDOMProcessor extends AbstractXMLProcessor implements DOMEventProcessor
{

    /* ====================================================================== *\
       === Selection
    \* ====================================================================== */

    public Document endElement(Document inOut) throws ValidationException, SAXException
    {
        String path = "/parent/b/child";
        Element node;
        try
        {
            XPathExpression xpath = XPathFactory.newInstance().newXPath().compile(path);
            // XPathConstants.NODE yields the first match in document order, or null when there is
            // none, and the result is cast to Element.
            node = (Element)xpath.evaluate(inOut, XPathConstants.NODE);
        }
        catch (XPathExpressionException e)
        {
            throw new SAXException(e);
        }
        // The check runs before the old root is removed below, so a document that fails is left
        // unchanged.
        if (node == null)
        {
            throw new ValidationException("View does not contain required node: " + path);
        }

        // removes the document element
        inOut.removeChild(inOut.getDocumentElement());

        // append the node we are looking for after its ancestors have been removed
        inOut.appendChild(node);

        // New root is returned
        return inOut;
    }

}
