package fr.seltatix.lavoisier.authenticator.action;

import fr.seltatix.lavoisier.interfaces.authenticator.Action;

import java.security.Principal;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

public class RedirectAction
	implements Action, Principal
	{
	private static Logger s_logger = Logger.getLogger(RedirectAction.class.getName());

	private String m_url;
	
	/**
	 * Create a redirection action
	 * @param url the URL to redirect the client
	 */
	public RedirectAction(String url)
		{
		m_url = url;
		}

	/**
	 * Perform redirection to the client with the specified URL
	 * @param response grizzly response
	 */
	@Override
	public void execute(Response response)
		{
		s_logger.log(Level.FINEST, "Redirecting to: " + m_url);
		response.setStatus(HttpStatus.FOUND_302.getStatusCode());
		response.setHeader(Header.Location, m_url);
		}
	
	@Override
	public String toString()
	{
		return m_url;
	}

	@Override
	public String getName() {
		throw new RuntimeException("[INTERNAL ERROR] Method getName() should not be invoked");
	}
	}
