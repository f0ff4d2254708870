/*
 * Test processor that forwards text and comments to the output, returns TreeAction.BUILD for each
 * element whose tag is child, and hands back the received W3C DOM Document untouched. It reports a
 * missing child element through m_exception: init creates the exception, startElement clears it on
 * the first child tag, and endDocument throws it if it is still there, failing the run. Only init
 * re-arms the flag, so init must come before each document processed by the same instance.
 */
package fr.seltatix.lavoisier.adaptor.c_select;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.processor.DOMEventProcessor;
import fr.seltatix.lavoisier.interfaces.processor.TreeAction;
import fr.seltatix.lavoisier.interfaces.processor.XMLEventProcessor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SelectDOMEventProcessor extends AbstractXMLProcessor implements XMLEventProcessor<Void>, DOMEventProcessor
{
    /* ====================================================================== *\
       === Members
    \* ====================================================================== */

    private ValidationException m_exception;

    /* ====================================================================== *\
       === Adaptor configuration/initialization
    \* ====================================================================== */

    public void init(String viewId, Configuration cnf) throws Exception
    {
        m_exception = new ValidationException("View does not contain required node: /parent/b/child");
    }

    /* ====================================================================== *\
       === Adaptor lifecycle
    \* ====================================================================== */

    public Void createContext()
    {
        return null;
    }

    public void startDocument()
    {
    }

    public TreeAction startElement(final XMLElement<Void> in, OutputXMLEvent out)
            throws ValidationException, SAXException
    {
        // The match uses the tag name alone, wherever the element sits; later child elements find
        // the field already null.
        if ("child".equals(in.getTag()))
        {
            m_exception = null;
            return TreeAction.BUILD;
        }

        // Skips other nodes
        return null;
    }

    public void endElement(final XMLElement<Void> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
    }

    public Document endElement(Document in) throws ValidationException, SAXException
    {
        return in;
    }

    public void addText(XMLText<Void> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
        out.addText(in);
    }

    public void addComment(XMLComment<Void> in, OutputXMLEvent out) throws ValidationException, SAXException
    {
        out.addComment(in);
    }

    public void endDocument(OutputXMLEvent out) throws ValidationException, SAXException
    {
        // If the required node was not found, we throw a validation exception
        if (m_exception != null)
        {
            // The instance created in init is thrown itself, so its message is the one fixed
            // there.
            throw m_exception;
        }
    }

}
