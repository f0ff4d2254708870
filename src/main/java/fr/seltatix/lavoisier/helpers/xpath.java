/*
 * Caches two DOM renderings of each XPath expression: the parse tree from XPathParser and the
 * absolute execution plan from XPathAbsolutePlanFactory. Each is returned as the child nodes of
 * the document it produces. Both caches are static HashMaps guarded by synchronized static
 * methods, so concurrent callers compute each entry once and then share the same NodeList.
 */
package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlanFactory;
import fr.seltatix.lavoisier.xpath.parser.XPathImpl;
import fr.seltatix.lavoisier.xpath.parser.XPathParser;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class xpath
{
    private static Map<String, NodeList> s_parsings = new HashMap<String, NodeList>();
    private static Map<String, NodeList> s_plans    = new HashMap<String, NodeList>();

    /*
     * XPath parsing
     */
    public static synchronized NodeList parse(String expression, String viewId)
        throws ConfigurationException
    {
        // The cache is keyed by the expression alone; viewId only names the view in the error, so
        // a result cached for one view is reused by all.
        if (!s_parsings.containsKey(expression))
        {
            // When parsing throws, nothing is stored, so the expression is parsed again on the
            // next call.
            s_parsings.put(expression, _parse(expression, viewId));
        }
        return s_parsings.get(expression);
    }

    private static NodeList _parse(String expression, String viewId)
        throws ConfigurationException
    {
        try
        {
            XPathImpl parsedXPath = XPathParser.parse(expression);
            Document doc = parsedXPath.toDocument();
            return doc.getChildNodes();
        }
        catch (Exception e)
        {
            throw new ConfigurationException("View '" + viewId + "' contains syntax error in XPath: " + expression, e);
        }
    }

    /*
     * XPath execution plan
     */
    public static synchronized NodeList plan(String expression, String viewId)
        throws ConfigurationException
    {
        // Same rule as parse: a failing plan is not cached.
        if (!s_plans.containsKey(expression))
        {
            s_plans.put(expression, _plan(expression, viewId));
        }
        return s_plans.get(expression);
    }

    private static NodeList _plan(String expression, String viewId)
        throws ConfigurationException
    {
        try
        {
            XPathAbsolutePlan plan = XPathAbsolutePlanFactory.create(expression);
            Document doc = plan.toDocument();
            return doc.getChildNodes();
        }
        catch (Exception e)
        {
            throw new ConfigurationException("View '" + viewId + "' failed to create execution plan for XPath: " + expression, e);
        }
    }
}
