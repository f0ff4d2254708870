package fr.seltatix.lavoisier.interfaces.processor;

/**
 * A processor that receives the nodes selected by its match, with their state (see
 * XPathNodeHandler).
 */
public abstract class ProcessorWithRelativePath extends ProcessorAbstract
{
}
