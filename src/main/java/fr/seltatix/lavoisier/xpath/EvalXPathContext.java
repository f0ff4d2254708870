/*
 * Builds, for one request, the XPath context in which a view's expressions run. The constructor
 * fills the namespaces and variables inherited from XPathContext and a local table of functions
 * without namespace. getFunction looks in that table before the parent's lookup, and stringValue
 * and isTrue evaluate from m_current, wrapping runtime errors in ConfigurationException.
 */
package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.function.lav.CurrentFunction;
import fr.seltatix.lavoisier.function.lav.DocumentFunction;
import fr.seltatix.lavoisier.function.lav.InfoFunction;
import fr.seltatix.lavoisier.function.lav.PathFunction;
import fr.seltatix.lavoisier.function.lav.RequestFunction;
import fr.seltatix.lavoisier.function.lav.ViewFunction;
import fr.seltatix.lavoisier.function.lav.View_RequestFunction;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.xml.View;

import java.util.Map;

import org.dom4j.Element;
import org.jaxen.Function;
import org.jaxen.SimpleFunctionContext;
import org.jaxen.UnresolvableException;

/**
 * The context of the expressions of a view (or of an authenticators section): its namespace
 * prefixes, the arguments of the request as variables, and the functions bound to the request:
 * path(), request() and post() (the posted XML), current(), info(), view(), view_request() and
 * document(), before the functions of every context.
 */
public class EvalXPathContext extends XPathContext
{
    private String m_name;
    private SimpleFunctionContext m_functions;

    public EvalXPathContext(String name, Map<String, String> namespaces, Map<String, ? extends View> views,
                            Request request, Element info) throws ConfigurationException
    {
        m_name = name;
        // A null map adds no prefix; request must not be null, since it is read below.
        if (namespaces != null)
            m_namespaces.putAll(namespaces);
        // Each argument, Properties defaults included, becomes a string variable of the same name.
        for (String argument : request.getArguments().stringPropertyNames())
            m_variables.put(argument, request.getArguments().getProperty(argument));

        m_functions = new SimpleFunctionContext();
        // post is registered first under its own name; the loop then registers each function under
        // its getName().
        m_functions.registerFunction(null, "post", new RequestFunction(request.getPost()));
        for (Function f : new Function[] {
                new RequestFunction(request.getPost()), new CurrentFunction(request.getPost()),
                new PathFunction(null, request.getPath()), new InfoFunction(info), new DocumentFunction(),
                new ViewFunction(views), new View_RequestFunction(views)})
        {
            // Each function is cast to AbstractFunction to read its name. A later registration
            // under a name already taken replaces the earlier one.
            m_functions.registerFunction(null, ((AbstractFunction) f).getName(), f);
        }
    }

    public String getName()
    {
        return m_name;
    }

    public void addVariable(String name, Object value)
    {
        m_variables.put(name, value);
    }

    @Override
    public Function getFunction(String namespaceURI, String prefix, String localName)
    throws UnresolvableException
    {
        // Only names without namespace are looked up locally; a miss there falls through to the
        // parent's functions.
        if (namespaceURI == null)
        {
            try
            {
                return m_functions.getFunction(null, prefix, localName);
            }
            catch (UnresolvableException e) { }
        }
        return super.getFunction(namespaceURI, prefix, localName);
    }

    /**
     * The string value of the expression, or the value when no expression is given.
     */
    public String stringValue(String eval, String value) throws ConfigurationException
    {
        // A null eval returns value unchanged, even when value is null.
        if (eval == null)
            return value;
        try
        {
            // The expression is compiled again at each call and evaluated from m_current.
            return createDom4jXPath(eval).valueOf(m_current);
        }
        catch (RuntimeException e)
        {
            throw new ConfigurationException("Failed to evaluate: " + eval, e);
        }
    }

    public boolean isTrue(String xpath) throws ConfigurationException
    {
        try
        {
            return createDom4jXPath(xpath).booleanValueOf(m_current);
        }
        catch (RuntimeException e)
        {
            throw new ConfigurationException("Failed to evaluate: " + xpath, e);
        }
    }
}
