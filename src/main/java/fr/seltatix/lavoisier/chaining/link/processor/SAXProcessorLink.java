package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.helpers.sax.AbstractFilterContentHandler;
import fr.seltatix.lavoisier.interfaces.processor.SAXProcessor;

/**
 * Link of a SAX processor: the events go to the processor, which writes into the next link.
 */
public class SAXProcessorLink extends AbstractFilterContentHandler<SAXProcessor, XmlLink>
{
    public SAXProcessorLink(SAXProcessor processor)
    {
        super(processor);
        setOutput(processor);
    }

    @Override
    public void setNextLink(XmlLink nextLink)
    {
        super.setNextLink(nextLink);
        m_adaptor.setOutput(nextLink);
    }
}
