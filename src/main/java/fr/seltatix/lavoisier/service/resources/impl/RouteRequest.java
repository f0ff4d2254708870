/*
 * Holds a request path and its query parameters as Properties, built from separate parts or from
 * one "path?query" string. Query text is parsed by turning each '&' into a line break and loading
 * the result with Properties.load, so "a=1&b=2" gives keys a and b. getQueryAsString and toString
 * rebuild the query with keys in sorted order, so equal parameter sets print the same.
 */
package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class RouteRequest
{
    private String m_path;
    private Properties m_query;

    public RouteRequest(String path, Properties query)
    {
        m_path = path;
        m_query = query;
    }

    public RouteRequest(String path, String query) throws IOException
    {
        m_path = path;
        m_query = toProperties(query);
    }

    public RouteRequest(String pathAndQuery) throws IOException
    {
        // Only the first '?' splits; "x?a=1?b" gives path "x" and query "a=1?b".
        int position = pathAndQuery.indexOf('?');
        if (position > -1)
        {
            m_path = pathAndQuery.substring(0, position);
            m_query = toProperties(pathAndQuery.substring(position+1));
        }
        else
        {
            m_path = pathAndQuery;
            m_query = new Properties();
        }
    }

    public String getPath()
    {
        return m_path;
    }

    public Properties getQuery()
    {
        return m_query;
    }

    public String getQueryAsString()
    {
        if (! m_query.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            // Sorting keeps the output order stable, since Properties has no fixed iteration
            // order.
            for (String key : asSortedList(m_query.stringPropertyNames()))
            {
                String value = m_query.getProperty(key);
                builder.append(key).append('=').append(value).append('&');
            }
            String tmp = builder.toString();
            // Drops the trailing '&' left by the loop; "a=1&b=2&" becomes "a=1&b=2".
            return tmp.substring(0,tmp.length()-1);
        }
        else
        {
            return "";
        }
    }

    private static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c)
    {
        List<T> list = new ArrayList<T>(c);
        Collections.sort(list);
        return list;
    }

    public @Override String toString()
    {
        if (m_query.isEmpty())
        {
            return m_path;
        }
        else
        {
            // Uses '&' when the path, as passed to the first two constructors, already holds a
            // '?'.
            return m_path + (m_path.contains("?")?"&":"?") + getQueryAsString();
        }
    }

    private static Properties toProperties(String query) throws IOException
    {
        Properties properties = new Properties();
        // A null or empty query yields empty Properties.
        if ((query!=null) && (!query.equals("")))
        {
            properties.load(new StringReader(query.replace('&', '\n')));
        }
        return properties;
    }
}
