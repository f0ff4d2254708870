package fr.seltatix.lavoisier.interfaces.event;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * An EventHandler which can be plugged into an XML document parser.
 */
public interface XMLEventHandler extends ContentAndLexicalHandlers
{
    /**
     * Configures the XMLReader to received event.
     * @param reader
     * @throws SAXNotSupportedException
     * @throws SAXNotRecognizedException
     */
    void addToXMLReader( XMLReader reader )
            throws SAXNotSupportedException, SAXNotRecognizedException;

}
