package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.impl.Route;
import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.xpath.XPath;

import java.util.Map;

public class RoutingConnector
    implements SAXConnector
{
    /** definition of configuration parameters */
    private static final Parameter<Xml> P_VIEW =
            Parameter.xml("view", "The targeted XML view");
    private static final Parameter<Map<String,String>> P_ROUTES =
            Parameter.stringMap("routes", "The mapping between simple paths and XPath expressions");
    private static final Parameter<XPath> P_XPATH =
            Parameter.xpath("xpath", "XPath expression used to filter parts of the view");

    /** The targeted view */
    private Xml m_view;
    /** The mapping between simple paths and XPath expressions */
    private Route[] m_routes;
    /** XPath expression used to filter parts of the view */
    private XPath m_xpath;

    /**
     * {@inheritDoc}
     * @see SAXConnector#getDescription
     */
    public String getDescription()
    {
        return "This adaptor routes simple paths to XPath expressions";
    }

    /**
     * {@inheritDoc}
     * @see SAXConnector#init
     */
    public void init(String viewId, Configuration configuration)
            throws Exception
    {
        // get targeted view
        m_view = P_VIEW.getValue(configuration);

        // prepare routes
        Map<String,String> routes = P_ROUTES.getValue(configuration);
        // One slot per map entry, filled in key order below.
        m_routes = new Route[routes.size()];

        int i = 0;
        for (String pathTemplate : routes.keySet())
        {
            String xpathTemplate = routes.get(pathTemplate);
            m_routes[i++] = new Route(pathTemplate, xpathTemplate);
        }

        // get XPath expression used to filter parts of the view
        m_xpath = P_XPATH.getValue(configuration);
    }

    /**
     * {@inheritDoc}
     * @see SAXConnector#getUsage()
     */
    public Parameter[] getUsage()
    {
        return new Parameter[] { P_VIEW, P_ROUTES, P_XPATH };
    }

    /**
     * {@inheritDoc}
     * @see SAXConnector#writeToContentHandler
     */
    public void writeToContentHandler(XMLEventHandler out)
            throws Exception
    {
        // Removing "child::" turns an expression such as "child::a/child::b" into "a/b", the form
        // that route path templates are matched against.
        String inputPath = m_xpath.toString().replace("child::", "");
        String routedXpath = getRoutedXPath(inputPath);

        // Set before write, so the view is written with the routed XPath.
        m_view.setPath(routedXpath);
        // The filter drops the view's own document start and end: the connector writes them.
        out.startDocument();
        m_view.write(new DocumentEventsFilter(out));
        out.endDocument();
    }

    private String getRoutedXPath(String path)
            throws Exception
    {
        // The first matching route wins. Routes are tried in the routes map's iteration order, so
        // overlapping templates resolve according to that order.
        for (Route route : m_routes)
        {
            String routedXPath = route.getXpath(path);
            if (routedXPath != null)
            {
                return routedXPath;
            }
        }
        // Also reached when no routes are configured; the view is then never written.
        throw new Exception("No route found for path: "+path);
    }


}
