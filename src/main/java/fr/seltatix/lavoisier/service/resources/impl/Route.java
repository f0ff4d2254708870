package fr.seltatix.lavoisier.service.resources.impl;

import java.io.IOException;
import java.util.Properties;

/**
 * <PRE>
 * Represents one line of the routing file: a user URL template and a redirect URL template.
 * 
 * The user URL template should match the incoming URL presented by the client.
 * The parameters it captures ({name} in the path, or a query value "{name}")
 * replace the {name} placeholders of the redirect URL template.
 * </PRE>
 * 
 * @see RouteManager
 */
public class Route
{
	private UserPathTemplate m_userTemplate;
	private RedirectUrlTemplate m_redirectTemplate;

	/**
	 * Creates a new route
	 * @param userTemplate the user URL template
	 * @param redirectTemplate the redirect URL template
	 * @throws IOException when failing to parse the templates
	 */
	public Route(String userTemplate, String redirectTemplate) throws IOException
	{
		m_userTemplate = new UserPathTemplate(userTemplate);
		m_redirectTemplate = new RedirectUrlTemplate(redirectTemplate);
	}
	
	/**
	 * Gets the redirect URL for the given source URL by matching the user URL template and then parameters with the redirect URL template.
	 * @param request the source URL to be matched
	 * @return the redirect URL or null if the user template does not match
	 * @throws IOException when failing to parse the template
	 */
	public String getRedirect(RouteSource request) throws IOException
	{
		// A null result means this route does not match, so the caller moves on to the next route.
		Properties parameters = m_userTemplate.getParameters(request);
		if (parameters != null)
		{
			// The request is passed along so that its query string is forwarded to the redirect.
			return m_redirectTemplate.getURL(parameters, request);
		}
		return null;
	}
	
	@Override
	public String toString()
	{
		// Shows the compiled regular expression of the user template, not the text it was written
		// as.
		return m_userTemplate.toString() + " -> " + m_redirectTemplate.toString();
	}
	
}
