package fr.seltatix.lavoisier.chaining.link.abstracts;

import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

/**
 * A link that receives XML events.
 */
public interface XmlLink<N extends Link> extends Link<N>, XMLEventHandler
{
}
