package fr.seltatix.lavoisier.chaining.link.abstracts;

import fr.seltatix.lavoisier.chaining.link.Link;

/**
 * A link that receives XML events and ends the chain.
 */
public abstract class XmlEndLink<A> extends XmlLinkAbstract<A, Link>
{
    public XmlEndLink()
    {
        super();
    }

    public XmlEndLink(A adaptor)
    {
        super(adaptor);
    }
}
