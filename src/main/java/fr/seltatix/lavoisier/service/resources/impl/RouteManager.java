package fr.seltatix.lavoisier.service.resources.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * The routing file configures "rewriting rules" for incoming URLs.
 * 
 * The mapping file contents is a list of couples of templates, one per line. A line starting with the '#' 
 * character is considered as a comment line (empty lines are also allowed and skipped). 
 * The first line giving a user URL surely matching, called user URL template, will be the one used, therefore the 
 * user URL templates order matters.
 * 
 * Each couple of templates must be separated with an equal ('=') character that is not preceded by a backslash.
 * In the user URL template, an escaped equal ("\=") stands for a literal equal character.
 * 
 * Example of a mapping file : 
 *     
 *     #client URL                                           #redirected URL
 *     /home                                                = /ftp
 *     /local                                               = /ftp/bin
 *     /page/news                                           = /cgi/info.pl
 *     /old/toto.html                                       = http://www.site-one.example/new/titi.htm
 *     /folder/page.html                                    = http://www.site-two.example/secret/index.html
 * </PRE>
 * 
 * @see Route
 */
public class RouteManager
{
	private Route[] m_routes;
	
	/**
	 * Creates a new routing from the given file
	 * @param stream the input stream of the routing file
	 * @return the route manager
	 * @throws IOException when failing to parse the file
	 */
	public static RouteManager load(InputStream stream) throws IOException
	{
		List<String> routes = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		// Lines are trimmed first, so '#' may follow leading whitespace. A '#' later in a line is
		// kept as part of the route.
		for (String line=reader.readLine(); line!=null; line=reader.readLine())
		{
			String trimmedLine = line.trim();
			if (! trimmedLine.equals("") && ! trimmedLine.startsWith("#"))
			{
				routes.add(trimmedLine);
			}
		}
		// Closing the reader also closes the given stream.
		reader.close();
		return new RouteManager(routes);
	}
	
	/**
	 * Creates a new route manager using a list of end to end redirect rules (IN=OUT).
	 * @param routes a list of routing rules
	 * @throws IOException when failing to parse the rules
	 */
	public RouteManager(List<String> routes) throws IOException
	{
		m_routes = new Route[routes.size()];
		int i = 0;
		for (String r : routes)
		{
			// Splits at the first '=' not preceded by a backslash. The match also consumes that
			// preceding character. The limit of 2 keeps later '=' characters in the redirect. A
			// line starting with '=' has no preceding character, so it is a syntax error.
			String[] array = r.split("[^\\\\]=", 2);
			if (array.length == 2)
			{
				// the split consumed the character before the separator
				char next = r.charAt(array[0].length());
				// For "/home = /ftp", array[0] is "/home" and the consumed character is ' ', which
				// is put back and later trimmed. A consumed '=' (as in "==b") is not put back.
				if (next != '=')
				{
					array[0] = array[0] + next;
				}
				
				// Only the user template is unescaped. The redirect template keeps its
				// backslashes.
				array[0] = array[0].replaceAll("\\\\=", "=");
				String userTemplate = array[0].trim();
				String redirectTemplate = array[1].trim();
				m_routes[i++] = new Route(userTemplate, redirectTemplate);
			}
			else
			{
				// One bad line makes the whole routing fail to load.
				throw new IOException("Syntax error on route: " + r);
			}
		}
	}
	
	/**
	 * Gets the redirection URL corresponding to the given source URL
	 * @param hostPathQuery the source URL with host/path?query schema
	 * @return the redirection URL corresponding to the source URL
	 * @throws IOException when the source URL schema is not host/path?query or when no redirection can be found for the given source URL
	 */
	public String getRedirect(String hostPathQuery) throws IOException
	{
		RouteSource source = new RouteSource(hostPathQuery);
		return getRedirect(source);
	}
	
	/**
	 * Gets the redirection URL corresponding to the given source URL
	 * @param host the source URL host
	 * @param path the source URL path
	 * @param query the source URL query string
	 * @return the redirection URL corresponding to the source URL
	 * @throws IOException when no redirection can be found for the given source URL
	 */
	public String getRedirect(String host, String path, String query) throws IOException
	{
		RouteSource source = new RouteSource(host, path, query);
		return getRedirect(source);
	}
	
	private String getRedirect(RouteSource source) throws IOException
	{
		// Routes are tried in file order, and the first match wins.
		for (Route route : m_routes)
		{
			String redirect = route.getRedirect(source);
			if (redirect != null)
			{
				// An empty redirect, such as route "/x =" matched by "/x" with no query, yields
				// null instead of an exception.
				if (redirect.equals(""))
				{
					return null;
				}
				return redirect;
			}
		}
		// Having no matching route is an error, unlike an empty redirect, which returns null.
		throw new IOException("No route found for path: " + source.getPath());
	}
	
	/**
	 * Dumps the routes in the given stream.
	 * @param out where to dump the routes
	 */
	public void dump(PrintStream out)
	{
		for (Route route : m_routes)
		{
			out.println(route.toString());
		}
	}
	
}
