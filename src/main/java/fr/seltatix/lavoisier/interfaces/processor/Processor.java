package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.XPathNodeHandler;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;

/**
 * An adaptor that edits the XML stream of a view at the nodes selected by its match expression.
 */
public interface Processor extends Adaptor, XPathNodeHandler
{
    /**
     * The compiled match expression.
     */
    public XPathAbsolutePlan getPlan();

    /**
     * The configuration given to init.
     */
    public Configuration getConfiguration();
}
