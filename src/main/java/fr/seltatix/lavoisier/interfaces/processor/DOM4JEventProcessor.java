package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;

import org.dom4j.Document;
import org.xml.sax.SAXException;

/**
 * A processor that receives the subtree it asked to build, as a DOM4J document, and returns the
 * document to write instead.
 */
public interface DOM4JEventProcessor extends Adaptor
{
    public Document endElement(Document in) throws ValidationException, SAXException;
}
