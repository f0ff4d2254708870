package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A processor that receives the subtree it asked to build, as a DOM document, and returns the
 * document to write instead.
 */
public interface DOMEventProcessor extends Adaptor
{
    public Document endElement(Document in) throws ValidationException, SAXException;
}
