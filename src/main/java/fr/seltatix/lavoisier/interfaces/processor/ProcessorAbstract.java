package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ProcessorXPathContext;
import fr.seltatix.lavoisier.xpath.command.DefaultXPathContext;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;

/**
 * What a processor holds for the nodes that its match selects: its XPath context, its match and
 * the plan compiled from it, and its configuration. The match is given with setMatch before the
 * processor is linked.
 */
public abstract class ProcessorAbstract implements Processor
{
    private ProcessorXPathContextAbstract m_context;
    private String m_match;
    private XPathAbsolutePlan m_plan;
    private Configuration m_configuration;

    protected ProcessorAbstract()
    {
        m_context = new ProcessorXPathContext(new DefaultXPathContext());
    }

    /**
     * Keeps the configuration; subclasses with parameters override it.
     */
    public void init(String viewId, Configuration configuration)
    throws Exception
    {
        m_configuration = configuration;
    }

    public Configuration getConfiguration()
    {
        return m_configuration;
    }

    /**
     * Replaces the context, before the match is given.
     */
    public void setXPathContext(ProcessorXPathContextAbstract context)
    {
        m_context = context;
    }

    public ProcessorXPathContextAbstract getXPathContext()
    {
        return m_context;
    }

    /**
     * Compiles the match.
     */
    public void setMatch(String match)
    throws ConfigurationException
    {
        setMatch(match, null);
    }

    /**
     * @param plan the plan of the match compiled with the configuration, or null to compile it
     */
    public void setMatch(String match, XPathAbsolutePlan plan)
    throws ConfigurationException
    {
        m_match = match;
        m_plan = m_context.createPlan(match, plan);
    }

    public String getMatch()
    {
        return m_match;
    }

    public XPathAbsolutePlan getPlan()
    {
        return m_plan;
    }
}
