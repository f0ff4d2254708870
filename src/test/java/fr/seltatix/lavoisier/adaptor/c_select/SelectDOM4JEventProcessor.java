/*
 * Test processor that forwards text and comments to the output, returns TreeAction.BUILD for each
 * element whose tag is child, and returns the dom4j Document it receives unchanged. m_exception
 * acts as a flag: init arms it, the first child element clears it, and endDocument throws it if it
 * is still set, so a document without any child element fails validation. init has to run before
 * each document, because nothing else re-arms the flag once a child has been seen.
 */
package fr.seltatix.lavoisier.adaptor.c_select;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.processor.DOM4JEventProcessor;
import fr.seltatix.lavoisier.interfaces.processor.TreeAction;
import fr.seltatix.lavoisier.interfaces.processor.XMLEventProcessor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;

import org.dom4j.Document;
import org.xml.sax.SAXException;

public class SelectDOM4JEventProcessor extends AbstractXMLProcessor implements XMLEventProcessor<Void>, DOM4JEventProcessor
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
        // Only the tag name is compared, so an element named child at any depth clears the flag;
        // later matches just set it to null again.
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
            throw m_exception;
        }
    }

}
