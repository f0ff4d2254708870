package fr.seltatix.lavoisier.chaining.link.processor.sax;

import fr.seltatix.lavoisier.helpers.sax.XMLEventHandlerAbstract;

/**
 * Receives a skipped subtree and drops all its events.
 */
public class SkipTreeHandler extends XMLEventHandlerAbstract
{
}
