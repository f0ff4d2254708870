package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <PRE>
 * Represents the user URL with variable parameters.
 * 
 * An optional host may precede the path; if present, only sources with this host match.
 * 
 * Parameters submitted by user are enclosed in curly brackets "{" and "}".
 * Parameters are hold in order to be reused (exemple: "/toto/{render}.html" where 
 * {render} is transformed to a regexp capturing group and returned in a 'render' parameter to the target URL).
 * The rest of the path following the template is returned in the REMAINS parameter.
 * 
 * Query parameters of the template whose value is "{name}" are required in the source query string;
 * their value is returned in the 'name' parameter, otherwise the template does not match.
 * 
 * Exemple: 
 *     /path/to/original?x={x} = http://remote.example/path/to/translated?y={x}
 * </PRE>
 * 
 * @see Route
 */
public class UserPathTemplate
{
	static final String REMAINS = "*";

	private String m_host;
	private Pattern m_regexp;
	private String[] m_groupNames;
	private Properties m_queryKey_to_parameterName;

	/**
	 * Creates a new source URL template
	 * @param userTemplate the source URL template
	 */
	public UserPathTemplate(String userTemplate) throws IOException
	{
		// Parsed as a RouteSource, so the template must contain '/' and may start with a host.
		RouteSource template = new RouteSource(userTemplate);
		m_host = template.getHost();
		String path = template.getPath();
		// Only '.' is escaped. Each {name} becomes a group of one or more characters other than /
		// ? & =, and the trailing (.*) captures REMAINS. For example, "/toto/{render}.html"
		// becomes "/toto/([^/\?&=]+)\.html(.*)".
		String regexp = path.replace(".", "\\.").replaceAll("\\{[^}]*\\}", "([^/\\?&=]+)") + "(.*)";
		m_regexp = Pattern.compile(regexp);

		// Extracts the names in order, for example "/a/{x}/b/{y}" gives "x|y", which splits into
		// [x, y]. With no placeholders, the array holds the path itself but is never read.
		String groupNames = path.replaceAll("^[^{]*\\{", "").replaceAll("\\}[^{]*\\{", "|").replaceAll("\\}[^{]*$", "");
		m_groupNames = groupNames.split("\\|");
		
		m_queryKey_to_parameterName = new Properties();
		Properties queryTemplate = template.getQuery();
		for (String queryKey : queryTemplate.stringPropertyNames())
		{
			String queryValue = queryTemplate.getProperty(queryKey);
			// Only values wrapped in braces become required parameters. Literal query values in
			// the template are not compared with the source.
			if (queryValue.startsWith("{") && queryValue.endsWith("}"))
			{
				String parameterName = queryValue.substring(1, queryValue.length()-1);
				m_queryKey_to_parameterName.setProperty(queryKey, parameterName);
			}
		}
	}
	
	/**
	 * Computes the replacement parameters for this user URL and the given source.
	 * @param request the source to use for retrieving the parameters values
	 * @return the replacement parameters or null if the source does not match this user URL
	 */
	public Properties getParameters(RouteSource request)
	{
		if (m_host != null)
		{
			// A template host needs an exact host match, so a source without a host never matches
			// it.
			if (! m_host.equals(request.getHost()))
			{
				return null;
			}
		}
		
		// A null path is treated as "/".
		String path = (request.getPath() != null) ? request.getPath() : "/";
		Matcher matcher = m_regexp.matcher(path);
		// Because of the trailing (.*), the template only has to match a prefix. For example,
		// "/home" matches "/homepage", with REMAINS set to "page".
		if (matcher.matches())
		{
			Properties parameters = new Properties();
			// The last group is REMAINS, so the loop stops before groupCount.
			for (int i=1; i<matcher.groupCount(); i++)
			{
				parameters.setProperty(m_groupNames[i-1], matcher.group(i));
			}
			// Possibly empty, but never null.
			parameters.setProperty(REMAINS, matcher.group(matcher.groupCount()));

			Properties query = request.getQuery();
			for (String queryKey : m_queryKey_to_parameterName.stringPropertyNames())
			{
				if (query.containsKey(queryKey))
				{
					String parameterName = m_queryKey_to_parameterName.getProperty(queryKey);
					String parameterValue;
					try
					{
						parameterValue = URLDecoder.decode(query.getProperty(queryKey), StandardCharsets.UTF_8);
					}
					catch (IllegalArgumentException e)
					{
						// A value that cannot be decoded does not match the template.
						return null;
					}
					parameters.setProperty(parameterName, parameterValue);
				}
				else
				{
					// Every required query key must be present; otherwise the template does not
					// match.
					return null;
				}
			}
			return parameters;
		}
		else
		{
			return null;
		}
	}

	@Override
	public String toString()
	{
		return m_regexp.toString();
	}
	
}
