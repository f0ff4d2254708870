package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.ProcessorXPathContext;
import fr.seltatix.lavoisier.xpath.command.DefaultXPathContext;
import fr.seltatix.lavoisier.xpath.XPathContext;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;

import java.util.List;
import java.util.Map;

import org.jaxen.dom4j.DocumentNavigator;
import org.jaxen.function.StringFunction;
import org.xml.sax.SAXException;

/**
 * A processor whose XPath parameters are evaluated from each node selected by its match: the
 * results are given with setXPathResult before the node itself. The match is given with setMatch
 * before the processor is linked.
 */
public abstract class ProcessorWithExpression implements Processor
{
    private ProcessorXPathContextAbstract m_context;
    private String m_match;
    private XPathAbsolutePlan m_plan;
    private Configuration m_configuration;

    protected ProcessorWithExpression()
    {
        m_context = new ProcessorXPathContext(new DefaultXPathContext());
    }

    public abstract void init(Configuration configuration, XPathContext context) throws Exception;

    /**
     * The nodes selected by the expression of a parameter, from the current node.
     */
    public abstract void setXPathResult(String name, List result) throws SAXException;

    /**
     * The nodes selected by the expression of a parameter, from each selected attribute of the
     * current element, by attribute index.
     */
    public abstract void setXPathResult(String name, Map<Integer, List> results) throws SAXException;

    public void init(String viewId, Configuration configuration)
    throws Exception
    {
        m_configuration = configuration;
        init(configuration, m_context);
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

    /**
     * The string values of the result items, joined.
     */
    protected String toString(List nodes)
    {
        StringBuilder value = new StringBuilder();
        for (Object node : nodes)
        {
            value.append(StringFunction.evaluate(node, DocumentNavigator.getInstance()));
        }
        return value.toString();
    }
}
