/*
 * Declares a stub Processor whose only usage entry is one XPath parameter named select, so
 * configuration code can be run against a processor that takes an XPath. Its init ignores its
 * arguments, and its plan and configuration are null, so the class holds no state.
 */
package fr.seltatix.lavoisier.configuration;

import fr.seltatix.lavoisier.interfaces.processor.Processor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;
import fr.seltatix.lavoisier.xpath.command.DefaultXPathNodeHandler;

/**
 * A processor with an XPath parameter, for the configuration tests.
 */
public class SelectTestProcessor extends DefaultXPathNodeHandler implements Processor
{
    public String getDescription()
    {
        return "selects nothing";
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] { Parameter.xpath("select", "an XPath") };
    }

    public void init(String viewId, Configuration configuration)
    {
    }

    public XPathAbsolutePlan getPlan()
    {
        return null;
    }

    public Configuration getConfiguration()
    {
        return null;
    }
}
