package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;

/**
 * <PRE>
 * A routing source : it contains a host, a path and a query string and is used during the process of matching and routing.
 * </PRE>
 */
public class RouteSource extends RouteTarget
{
	private String m_host;

	/**
	 * Creates a new source
	 * @param host the source host
	 * @param path the source path
	 * @param query the source query string
	 * @throws IOException when failing to parse the query string
	 */
	public RouteSource(String host, String path, String query) throws IOException
	{
		// The host may be null, which means no host.
		super(path, query);
		m_host = host;
	}

	/**
	 * Creates a new source (from "host/path?query")
	 * @param hostPathQuery the host, path and query (ex: host/some/path?x=y), the host being optional
	 * @throws IOException when the string contains no '/' or when failing to parse the query string
	 */
	public RouteSource(String hostPathQuery) throws IOException
	{
		// Everything from the first '/' on is path and query. For example, "host/some/path?x=y"
		// gives host "host", path "/some/path" and query x=y.
		super(getPathAndQuery(hostPathQuery));
		m_host = getHost(hostPathQuery);
	}
	
	private static String getHost(String hostPathQuery) throws IOException
	{
		int position = hostPathQuery.indexOf('/');
		switch (position)
		{
		// Also used to parse user templates, which is why the message speaks of a routing rule.
		case -1 : 
			throw new IOException("Invalid routing rule: " + hostPathQuery);
		// A leading '/' means no host. User templates without a host match any source host.
		case 0 :
			return null;
		default:
			return hostPathQuery.substring(0, position);
		}
	}
	
	private static String getPathAndQuery(String hostPathQuery) throws IOException
	{
		int position = hostPathQuery.indexOf('/');
		switch (position)
		{
		case -1 : 
			throw new IOException("Invalid routing rule: " + hostPathQuery);
		case 0 :
			return hostPathQuery;
		default:
			return hostPathQuery.substring(position);
		}
	}
	
	/**
	 * Gets the source URL host.
	 * @return the source URL host or null if no host is defined
	 */
	public String getHost()
	{
		return m_host;
	}
	
}
