package fr.seltatix.lavoisier.chaining.link.abstracts;

import fr.seltatix.lavoisier.chaining.link.Link;

/**
 * Describes a chain for messages: the adaptor of each link, up to the last one.
 */
public final class VoidLink
{
    private VoidLink()
    {
    }

    public static String toString(Object adaptor, Link next)
    {
        String name = adaptor.getClass().getSimpleName();
        return (next != null) ? name + " -> " + next : name;
    }
}
