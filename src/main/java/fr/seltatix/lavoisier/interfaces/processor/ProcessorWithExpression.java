package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.List;
import java.util.Map;

import org.jaxen.dom4j.DocumentNavigator;
import org.jaxen.function.StringFunction;
import org.xml.sax.SAXException;

/**
 * A processor whose XPath parameters are evaluated from each node selected by its match: the
 * results are given with setXPathResult before the node itself.
 */
public abstract class ProcessorWithExpression extends ProcessorAbstract
{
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
        super.init(viewId, configuration);
        init(configuration, getXPathContext());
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
