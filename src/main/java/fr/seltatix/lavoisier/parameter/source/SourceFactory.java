package fr.seltatix.lavoisier.parameter.source;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.parameter.Source;
import fr.seltatix.lavoisier.parameter.XmlPreBuilt;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.jaxen.dom4j.DocumentNavigator;
import org.jaxen.function.StringFunction;

/**
 * Creates the sources of parameter values: a fixed value, or an XPath evaluated in the context
 * (a string, an XML value, or a list of them).
 */
public class SourceFactory
{
    private XPathContext m_context;

    public SourceFactory(XPathContext context)
    {
        m_context = context;
    }

    public Source createXPathSource(final String eval)
    {
        return new Source() {
            public ParameterValue getParameterValue(String name) throws ConfigurationException
            {
                Object result;
                try
                {
                    result = m_context.createDom4jXPath(eval).evaluate(m_context.getCurrent());
                }
                catch (Exception e)
                {
                    throw new ConfigurationException("Failed to evaluate parameter '" + name + "': " + eval, e);
                }
                return (result != null) ? new ParameterValue(name, toValue(name, result)) : null;
            }
        };
    }

    /**
     * The value, unless an expression is given.
     */
    public Source createScalar(final String value, String eval)
    {
        if (eval != null)
            return createXPathSource(eval);
        return new Source() {
            public ParameterValue getParameterValue(String name)
            {
                return (value != null) ? new ParameterValue(name, value) : null;
            }
        };
    }

    /**
     * A list of the sources added, after the value or expression given here, if any.
     */
    public ListSource createList(String value, String eval)
    {
        ListSource list = new ListSource();
        if (eval != null || (value != null && !value.trim().isEmpty()))
            list.add(createScalar(value, eval));
        return list;
    }

    /**
     * A map of the sources put; the value and expression given here are not used.
     */
    public MapSource createMap(String value, String eval)
    {
        return new MapSource();
    }

    /**
     * Elements and documents become XML values, a list becomes a list of values, anything else
     * its XPath string value.
     */
    private static Object toValue(String name, Object result)
    {
        if (result instanceof Xml)
            return result;
        if (result instanceof Document)
            return new XmlPreBuilt(((Document) result).getRootElement());
        if (result instanceof Element)
            return new XmlPreBuilt((Element) result);
        if (result instanceof List)
        {
            List<ParameterValue> values = new ArrayList<ParameterValue>();
            for (Object item : (List) result)
                values.add(new ParameterValue(name, toValue(name, item)));
            return values;
        }
        return StringFunction.evaluate(result, DocumentNavigator.getInstance());
    }
}
