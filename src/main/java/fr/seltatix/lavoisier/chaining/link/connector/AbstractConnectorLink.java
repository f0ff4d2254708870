package fr.seltatix.lavoisier.chaining.link.connector;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.chaining.link.abstracts.VoidLink;
import fr.seltatix.lavoisier.interfaces.connector.Connector;

/**
 * The first link of a chain: it reads the data of its connector and writes it to the next link.
 */
public abstract class AbstractConnectorLink<C extends Connector, N extends Link>
    implements Link<N>
{
    protected C m_adaptor;
    protected N m_nextLink;

    public AbstractConnectorLink(C connector)
    {
        m_adaptor = connector;
        m_nextLink = null;
    }

    public void setNextLink(N nextLink)
    {
        m_nextLink = nextLink;
    }

    /**
     * Runs the whole chain: the next links receive the data as it is read.
     */
    public abstract void execute() throws Exception;

    @Override
    public String toString()
    {
        return VoidLink.toString(m_adaptor, m_nextLink);
    }
}
