package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.chaining.link.LinkFactory;
import fr.seltatix.lavoisier.chaining.link.cache.SimpleCacheLink;
import fr.seltatix.lavoisier.chaining.link.connector.AbstractConnectorLink;
import fr.seltatix.lavoisier.chaining.link.converter.ConverterLink;
import fr.seltatix.lavoisier.chaining.link.renderer.RendererLink;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

/**
 * The links of a view: the link of its connector, then one link per adaptor added, in order. A
 * chain is run once, by the write method that matches its end: an XML output, a renderer or a
 * cache.
 */
public class Chain
{
    private String m_viewId;
    private AbstractConnectorLink m_connectorLink;
    private Link m_lastLink;

    /**
     * @param connector a configured connector
     */
    public Chain(String viewId, Adaptor connector)
    throws ConfigurationException
    {
        m_viewId = viewId;
        m_connectorLink = LinkFactory.createConnectorLink(connector);
        m_lastLink = m_connectorLink;
    }

    /**
     * Links a configured adaptor after the last one.
     */
    public void addAdaptor(Adaptor adaptor)
    throws ConfigurationException, InitializationException
    {
        append(LinkFactory.createAdaptorLink(adaptor, m_viewId));
    }

    /**
     * Links a link that wraps no adaptor (a template) after the last one.
     */
    protected void addLink(Link link)
    throws InitializationException
    {
        append(link);
    }

    /**
     * Runs the chain into an XML output.
     */
    public void writeToContentHandler(XMLEventHandler out)
    throws InitializationException, AdaptorException, ConversionException, ValidationException
    {
        append(LinkFactory.createOutputLink(m_lastLink, out));
        execute();
    }

    /**
     * Runs a chain that ends with a renderer into the result.
     */
    public void writeToOutputStream(Result result)
    throws InitializationException, AdaptorException, ConversionException, ValidationException
    {
        if (!(m_lastLink instanceof RendererLink))
        {
            throw new InitializationException("[INTERNAL ERROR] Chain does not end with a renderer: " + this);
        }
        ((RendererLink) m_lastLink).setResult(result);
        execute();
    }

    /**
     * Runs a chain that ends with a cache, which stores and publishes the data.
     */
    public void writeToCache()
    throws InitializationException, AdaptorException, ConversionException, ValidationException
    {
        if (!(m_lastLink instanceof SimpleCacheLink))
        {
            throw new InitializationException("[INTERNAL ERROR] Chain does not end with a cache: " + this);
        }
        execute();
    }

    @Override
    public String toString()
    {
        return m_connectorLink.toString();
    }

    @SuppressWarnings("unchecked")
    private void append(Link nextLink)
    throws InitializationException
    {
        ConverterLink converter = LinkFactory.createConverterLink(m_lastLink, nextLink);
        if (converter != null)
        {
            m_lastLink.setNextLink(converter);
            m_lastLink = converter;
        }
        m_lastLink.setNextLink(nextLink);
        m_lastLink = nextLink;
    }

    /**
     * A failure is reported as an AdaptorException, unless its cause is a conversion or a
     * validation error, which is thrown as it is.
     */
    private void execute()
    throws AdaptorException, ConversionException, ValidationException
    {
        try
        {
            m_connectorLink.execute();
        }
        catch (Exception e)
        {
            throw new AdaptorException(e).getOrThrowCause();
        }
    }
}
