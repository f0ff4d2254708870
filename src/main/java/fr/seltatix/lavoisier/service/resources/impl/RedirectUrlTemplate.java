package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;

/**
 * <PRE>
 * Represents the target URL with variable parameters ... which may be 
 * substituted by the parameters defined by the user URL or by query parameters.
 * </PRE>
 * 
 * @see UserPathTemplate
 * @see RouteSource
 */
public class RedirectUrlTemplate 
{
	private RouteTarget m_template;
	
	/**
	 * Creates a new redirect template
	 * @param redirectTemplate the URL template with parameters
	 * @throws IOException when failing to parse the URL
	 */
	public RedirectUrlTemplate(String redirectTemplate) throws IOException
	{
		m_template = new RouteTarget(redirectTemplate);
	}
	
	/**
	 * Gets the full redirect path and substitute parameters in it with the given parameters and the query string of the source.
	 * @param parameters the parameters got from the user URL
	 * @param request the source used in the parameters and query string substitution
	 * @return the redirect path
	 * @throws IOException when the query string from the source is badly encoded
	 */
	public String getURL(Properties parameters, RouteTarget request) throws IOException
	{
		// Placeholders with no matching parameter stay in the result as the literal text "{name}".
		String redirect = m_template.getPath();
		for (String parameterName : parameters.stringPropertyNames())
		{
			// The REMAINS entry is skipped here because it is appended after the path rather than
			// substituted into it.
			if (! UserPathTemplate.REMAINS.equals(parameterName))
			{
				String parameterValue = parameters.getProperty(parameterName);
				redirect = redirect.replaceAll("\\{"+parameterName+"\\}", Matcher.quoteReplacement(parameterValue));
			}
		}
		// Never null, since UserPathTemplate always sets REMAINS. For example, "/home = /ftp" with
		// source "/home/a/b" gives "/ftp/a/b".
		redirect += parameters.getProperty(UserPathTemplate.REMAINS);
		
		Properties query = request.getQuery();
		Properties queryTemplate = getQueryFromTemplate(parameters);
		// The template's query values override the source's values for the same key. This modifies
		// the request's own query object, since getQuery returns it directly.
		query.putAll(queryTemplate);
		
		// The source query is forwarded, and keys come out sorted.
		return new RouteTarget(redirect, query).toString();
	}
	
	@Override
	public String toString()
	{
		return new RouteTarget(m_template.getPath(), m_template.getQuery()).toString();
	}

	/**
	 * Substitutes {name} placeholders in the template's query values only. Keys are copied
	 * unchanged.
	 */
	private Properties getQueryFromTemplate(Properties parameters)
	{
		Properties query = new Properties();

		Properties queryTemplate = m_template.getQuery();
		for (String queryKey : queryTemplate.stringPropertyNames())
		{
			String queryValue = queryTemplate.getProperty(queryKey);
			for (String parameterName : parameters.stringPropertyNames())
			{
				if (! UserPathTemplate.REMAINS.equals(parameterName))
				{
					String parameterValue = parameters.getProperty(parameterName);
					queryValue = queryValue.replaceAll("\\{"+parameterName+"\\}", Matcher.quoteReplacement(parameterValue));
				}
			}
			query.setProperty(queryKey, queryValue);
		}
		
		return query;
	}

}
