package fr.seltatix.lavoisier.chaining.link.abstracts;

import fr.seltatix.lavoisier.chaining.link.Link;

/**
 * A link that receives bytes and ends the chain.
 */
public abstract class StreamEndLink extends StreamLink<Object, Link>
{
    public StreamEndLink()
    {
        super(null);
    }
}
