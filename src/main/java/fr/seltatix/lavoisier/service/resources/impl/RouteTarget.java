package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Represents a routing target : it contains a path and a query string.
 * 
 * @see RouteSource
 */
public class RouteTarget
{
	private String m_path;
	private Properties m_query;
	
	/**
	 * Creates a new target
	 * @param path the target path
	 * @param query the target query string
	 */
	public RouteTarget(String path, Properties query)
	{
		m_path = path;
		// The given Properties object is stored as is, not copied.
		m_query = query;
	}

	/**
	 * Creates a new target
	 * @param path the target path
	 * @param query the target query string
	 * @throws IOException when failing to parse the query string
	 */
	public RouteTarget(String path, String query) throws IOException
	{
		m_path = path;
		m_query = toProperties(query);
	}

	/**
	 * Creates a new target
	 * @param pathAndQuery the path and query : ex /foo/bar?query=string&param=value
	 * @throws IOException when failing to parse the query string
	 */
	public RouteTarget(String pathAndQuery) throws IOException
	{
		int position = pathAndQuery.indexOf('?');
		if (position > -1)
		{
			m_path = pathAndQuery.substring(0, position);
			// Only the first '?' splits; any later '?' stays inside the query string.
			m_query = toProperties(pathAndQuery.substring(position+1));
		}
		else
		{
			m_path = pathAndQuery;
			m_query = new Properties();
		}
	}
	
	/**
	 * Returns the target path
	 * @return the path
	 */
	public String getPath()
	{
		return m_path;
	}
	
	/**
	 * Gets the target properties
	 * @return the target properties
	 */
	public Properties getQuery()
	{
		return m_query;
	}

	/**
	 * Gets the target query as a string.
	 * @return the target query string
	 */
	public String getQueryAsString()
	{
		String result;
		if (! m_query.isEmpty())
		{
			StringBuilder builder = new StringBuilder();
			// Keys are sorted so the output is deterministic, for example {b=2, a=1} gives
			// "a=1&b=2". Values are not URL-encoded.
			for (String key : asSortedList(m_query.stringPropertyNames()))
			{
				String value = m_query.getProperty(key);
				builder.append(key).append('=').append(value).append('&');
			}
			String tmp = builder.toString();
			// Drops the trailing '&'.
			result = tmp.substring(0, tmp.length()-1);
		}
		else
		{
			result = "";
		}
		return result;
	}

	private static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) 
	{
	  List<T> list = new ArrayList<T>(c);
	  Collections.sort(list);
	  return list;
	}
	
	@Override
	public String toString()
	{
		String result;
		if (m_query.isEmpty())
		{
			result = m_path;
		}
		else
		{
			// A path given through the (String, Properties) constructor may already carry a '?'.
			String paramSeparator = m_path.contains("?") ? "&" : "?";
			result = m_path + paramSeparator + getQueryAsString();
		}
		return result;
	}
	
	private static Properties toProperties(String query) throws IOException
	{
		Properties properties = new Properties();
		if (query != null && !query.equals(""))
		{
			// Each '&'-separated pair becomes one properties line. The first '=', ':' or
			// whitespace splits key from value, and backslash escapes are interpreted. A pair
			// starting with '#' or '!' is skipped, and for a repeated key the last value wins.
			properties.load(new StringReader(query.replace('&', '\n')));
		}
		return properties;
	}
	
}
