/*
 * Base link that drives a Processor from XPath-matched SAX events and writes its output to the
 * next link. The constructor registers the processor as node handler and uses its plan as the
 * XPath to match; setNextLink then makes the successor the output target.
 */
package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.VoidLink;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.helpers.sax.XMLEventHandlerAbstract;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.Processor;
import fr.seltatix.lavoisier.xpath.XPathAbsoluteHandler;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Connect a {@linkplain Processor} to its following link.
 */
public abstract class ProcessorLink<P extends Processor, N extends XmlLink>
    extends XPathAbsoluteHandler
    implements XmlLink<N>
{
    protected P m_processor;
    protected N m_nextLink;

    protected ProcessorLink(P processor) throws ConfigurationException
    {
        m_processor = processor;
        // The handler is set before the XPath from getPlan; a subclass may replace the handler
        // afterwards, as the expression link does.
        super.setXPathNodeHandler(m_processor);
        super.setXPath(m_processor.getPlan());
        m_nextLink = null;
    }


    @Override
    public void setNextLink( N nextLink)
    {
        m_nextLink = nextLink;
        super.setOutput(nextLink);
    }

    @Override
    public void addToXMLReader( XMLReader reader)
    throws SAXNotSupportedException,SAXNotRecognizedException
    {
        // Registers this link with the reader through the shared helper so that the reader's
        // events reach the XPath matcher.
        XMLEventHandlerAbstract.addToXMLReader(reader, this);
    }
    
    @Override
    public String toString()
    {
        // Falls back to this link itself when no processor is set.
        return VoidLink.toString( m_processor !=null ? m_processor : this,m_nextLink);
    }

}
