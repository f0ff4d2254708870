package fr.seltatix.lavoisier.chaining.link.abstracts;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.helpers.sax.XMLEventHandlerAbstract;

/**
 * Base of the links that receive XML events; the events the subclass does not handle are ignored.
 */
public abstract class XmlLinkAbstract<A, N extends Link> extends XMLEventHandlerAbstract
    implements XmlLink<N>
{
    protected A m_adaptor;
    protected N m_nextLink;

    public XmlLinkAbstract()
    {
        this(null);
    }

    public XmlLinkAbstract(A adaptor)
    {
        m_adaptor = adaptor;
        m_nextLink = null;
    }

    public void setNextLink(N nextLink)
    {
        m_nextLink = nextLink;
    }

    @Override
    public String toString()
    {
        return VoidLink.toString(m_adaptor != null ? m_adaptor : this, m_nextLink);
    }
}
