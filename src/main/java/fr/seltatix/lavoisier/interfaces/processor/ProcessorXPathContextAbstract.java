package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.xpath.XPathContext;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlanFactory;

import org.dom4j.Node;

/**
 * The XPath context of a processor: its match and the expressions of its parameters resolve
 * prefixes, variables and functions through it, and are evaluated from the node it is given.
 */
public abstract class ProcessorXPathContextAbstract extends XPathContext
{
    /**
     * The node from which the expressions are evaluated.
     */
    public abstract void setMatch(Node match);

    /**
     * Returns the plan of a match for this context: the given plan (compiled with the
     * configuration), or else the plan compiled from the match.
     */
    public XPathAbsolutePlan createPlan(String match, XPathAbsolutePlan plan)
    throws ConfigurationException
    {
        try
        {
            return ((plan != null) ? plan : XPathAbsolutePlanFactory.create(match)).copy(this);
        }
        catch (Exception e)
        {
            throw new ConfigurationException("Failed to create execution plan for XPath: " + match, e);
        }
    }
}
