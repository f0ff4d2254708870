package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

/**
 * A processor that receives the SAX events of the view and writes its own to an output.
 */
public interface SAXProcessor extends Adaptor, XMLEventHandler
{
    public void setOutput(XMLEventHandler out);
}
