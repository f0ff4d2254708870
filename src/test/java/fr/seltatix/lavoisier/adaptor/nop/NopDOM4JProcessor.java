/*
 * Captures the document's root element and emits it only once the document has ended, forwarding
 * nothing while parsing. It matches the root only when the root has a child element, keeps a clone
 * of the element when endElement is called with state 1, and ignores text and comments. In
 * endDocument it opens a new output document, replays the kept element through a dom4j SAXWriter
 * if there is one, then closes the document. startDocument clears the kept element so each
 * document starts empty.
 */
package fr.seltatix.lavoisier.adaptor.nop;

import fr.seltatix.lavoisier.adaptor.AbstractXMLProcessor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NopDOM4JProcessor extends AbstractXMLProcessor {

    /**
     * The predicate [*] means a root holding only text or attributes does not match, so
     * endDocument then writes an empty document.
     */
    private static final String XPATH = "/*[*]";

    private Node node;

    @Override
    public void init(String prefix, Configuration configuration)
            throws Exception {
        super.setMatch( XPATH );
    }


    @Override
    public void startDocument(ContentAndLexicalHandlers out) throws SAXException {
        // Without this reset, a document with no match would write the element kept from the
        // previous document.
        node = null;
    }

    @Override
    public void endDocument(ContentAndLexicalHandlers out) throws SAXException {
        out.startDocument();
        SAXWriter writer = new SAXWriter(out,out);
        if (node != null) {
            writer.write(node);
        }
        out.endDocument();
    }  

//element

    @Override
    public void startElement(ContentAndLexicalHandlers out, int state, Element current,
            Set<Integer> atts, 
            String namespaceURI, String localName, String qName, Attributes attributes
    ) throws SAXException {
        return;
    }

    @Override
    public void endElement(ContentAndLexicalHandlers out, int state, Element current,
            String namespaceURI, String localName, String qName
    ) throws SAXException {
        switch(state) {
        case 1:
            // The clone is a copy, so it stays as it was here whatever later happens to current.
            node = (Node)current.clone();
            break;
        default:
        } 
        return;
    }

//text

    @Override
    public void characters(ContentAndLexicalHandlers out,
            int state, Text current, 
            char[] ch, int start, int length
    ) throws SAXException {
        return;
    }

//comment

    @Override
    public void comment(ContentAndLexicalHandlers out,
            int state, Comment current, 
            char[] ch, int start, int length
    ) throws SAXException {
        return;
    }

    @Override
    public boolean forwardXMLEvent(int state) {
        // Returning false for every state keeps the raw events from reaching the output; the only
        // output is what endDocument writes.
        return false;
    }  
}
