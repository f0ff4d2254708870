package fr.seltatix.lavoisier.chaining.link.output;

import fr.seltatix.lavoisier.chaining.link.Link;

/**
 * A handler taking XML content as input (internal XML adaptors or XML events chain parsing).
 * These handlers may be put at the end of the chain to build the output document.
 * For instance : {@linkplain fr.seltatix.lavoisier.chaining.link.output.XmlToXmlOutputLink}
 */
public interface OutputXmlLink<N extends Link> extends Link<N>
{
}
