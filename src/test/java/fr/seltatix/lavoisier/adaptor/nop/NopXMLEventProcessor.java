/*
 * Copies every event it receives to the output handlers unchanged, so a chain with this processor
 * should give the same output as one without it. init limits the match to the root element.
 * Document, element, text and comment callbacks each call the output method of the same name with
 * the same arguments. forwardXMLEvent returns true for every state.
 */
package fr.seltatix.lavoisier.adaptor.nop;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NopXMLEventProcessor extends AbstractXMLProcessor {

    /**
     * Matches the root element, so the whole document falls under this processor.
     */
    private static final String XPATH = "/*";


    @Override
    public void init(String prefix, Configuration configuration)
            throws Exception {
        super.setMatch( XPATH );
    }


    @Override
    public void startDocument(ContentAndLexicalHandlers out) throws SAXException {
        // The document start and end events are passed on here as well as the element events, so
        // the output is a complete document.
        out.startDocument();
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException {
        out.endDocument(); 
    }  

//element

    @Override
    public void startElement(ContentAndLexicalHandlers out, int state, Element current,
            Set<Integer> atts, 
            String namespaceURI, String localName, String qName, Attributes attributes
    ) throws SAXException {
        out.startElement(namespaceURI, localName, qName, attributes);
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state, Element current,
            String namespaceURI, String localName, String qName
    ) throws SAXException {
        out.endElement(namespaceURI, localName, qName);
    }

//text

    @Override
    public void characters(ContentAndLexicalHandlers out,
            int state, Text current, 
            char[] ch, int start, int length
    ) throws SAXException {
        out.characters(ch,start,length);
    }

//comment

    @Override
    public void comment(ContentAndLexicalHandlers out,
            int state, Comment current, 
            char[] ch, int start, int length
    ) throws SAXException {
        out.comment(ch,start,length);
    }

    @Override
    public boolean forwardXMLEvent(int state) {
        // True for every state, so no event is held back.
        return true;
    }  
}
