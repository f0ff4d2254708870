package fr.seltatix.lavoisier.authenticator.action;

import fr.seltatix.lavoisier.interfaces.authenticator.Action;

import java.security.Principal;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;

public class AddCookieAction
	extends RedirectAction
	implements Action, Principal
	{
	private static Logger s_logger = Logger.getLogger(AddCookieAction.class.getName());

	private Cookie m_cookie;
	
	/**
	 * Create a redirection action
	 * @param url the URL to redirect the client
	 * @param cookie the cookie
	 */
	public AddCookieAction(String url, Cookie cookie)
		{
		super(url);
		m_cookie = cookie;
		}

	/**
	 * Add the cookie and perform redirection to the client with the specified URL
	 * @param response grizzly response
	 */
	@Override
	public void execute(Response response)
		{
		// 1) Add the cookie						
		s_logger.log(Level.FINEST, "Send the cookie: " + m_cookie.getName());
		response.addCookie(m_cookie);
		super.execute(response);
		}
	}
