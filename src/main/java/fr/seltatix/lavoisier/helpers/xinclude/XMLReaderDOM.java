/*
 * Feeds a list of DOM nodes to SAX handlers as though one document were being parsed. parse opens
 * the document on the content handler, sends each node in list order through an identity
 * Transformer whose SAXResult points back at this filter, then closes the document. The filter's
 * empty startDocument and endDocument drop the document events of each transform, while other
 * events pass through XMLFilterImpl to the content handler. The lexical handler is kept aside by
 * setProperty and given to each SAXResult.
 */
package fr.seltatix.lavoisier.helpers.xinclude;

import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An XMLReader that replays DOM nodes, in list order, as the SAX events of one document. Whatever
 * is passed to parse is ignored.
 */
public class XMLReaderDOM
    extends XMLFilterImpl
{
    private static final String LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";

    private NodeList       m_nodes;

    private LexicalHandler m_lexicalHandler;

    public XMLReaderDOM(NodeList a_nodes)
    {
        m_nodes = a_nodes;
    }

    public void setProperty(String a_name, Object a_value)
        throws SAXNotRecognizedException, SAXNotSupportedException
    {
        // The lexical handler is kept here instead of going to XMLFilterImpl, which has no parent
        // reader to hand it to; all other properties go to XMLFilterImpl.
        if (LEXICAL_HANDLER.equals(a_name))
        {
            m_lexicalHandler = (LexicalHandler) a_value;
        }
        else
        {
            super.setProperty(a_name, a_value);
        }
    }

    public void parse(String a_systemId) throws SAXException, IOException
    {
        parse((InputSource) null);
    }

    public void parse(InputSource a_input) throws SAXException, IOException
    {
        // Sent once for the whole list, so an empty list gives a start and end with nothing
        // between.
        getContentHandler().startDocument();
        try
        {
            Transformer identity = TransformerFactory.newInstance().newTransformer();
            for (int i = 0; i < m_nodes.getLength(); i++)
            {
                // the events of each node come back through this filter, which drops their own
                // document events
                SAXResult result = new SAXResult(this);
                // The handler is read at each iteration, so it must be set before parse is called.
                result.setLexicalHandler(m_lexicalHandler);
                identity.transform(new DOMSource(m_nodes.item(i)), result);
            }
        }
        catch (TransformerException e)
        {
            throw new SAXException(e);
        }
        // Reached only when every transform succeeded; a TransformerException is wrapped in a
        // SAXException and endDocument is not sent.
        getContentHandler().endDocument();
    }

    /**
     * These empty overrides drop the document events that each node's transform produces, so only
     * the pair sent by parse reaches the content handler.
     */
    public void startDocument()
    {
    }

    public void endDocument()
    {
    }
}
