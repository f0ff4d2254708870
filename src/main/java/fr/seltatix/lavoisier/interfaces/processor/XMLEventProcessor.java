/*
 * Declares the callbacks of a processor driven by XML events: startDocument opens the stream, each
 * element, text and comment then arrives with the output it may write to, and endDocument closes
 * it.
 */
package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

import org.xml.sax.SAXException;

/**
 * A processor that receives XML events, each with a context of type C per level of the tree.
 */
public interface XMLEventProcessor<C> extends Adaptor
{
    public C createContext();

    public void startDocument() throws ValidationException, SAXException;

    /**
     * The returned TreeAction decides the fate of this element's subtree: it is built as a
     * document, forwarded as events, or skipped.
     */
    public TreeAction startElement(XMLElement<C> in, OutputXMLEvent out) throws ValidationException, SAXException;

    public void endElement(XMLElement<C> in, OutputXMLEvent out) throws ValidationException, SAXException;

    public void addText(XMLText<C> in, OutputXMLEvent out) throws ValidationException, SAXException;

    public void addComment(XMLComment<C> in, OutputXMLEvent out) throws ValidationException, SAXException;

    public void endDocument(OutputXMLEvent out) throws ValidationException, SAXException;
}
