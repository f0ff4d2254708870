package fr.seltatix.lavoisier.authenticator.Password;

import javax.security.auth.callback.Callback;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Request;

/**
 * Carries the login cookie of a request (encrypted-login: the encrypted time and login that the
 * password form sets) to the login module.
 */
public class CookieCallback implements Callback
{
	private static final String COOKIE_ID = "encrypted-login";

	private String m_cookie;

	/**
	 * The value of the login cookie of the request, or null.
	 */
	public static String getCookie(Request request)
	{
		Cookie[] cookies = request.getCookies();
		if (cookies != null)
		{
			for (Cookie cookie : cookies)
			{
				if (COOKIE_ID.equals(cookie.getName()))
					return cookie.getValue();
			}
		}
		return null;
	}

	public void setCookie(Request request)
	{
		m_cookie = getCookie(request);
	}

	public String getCookie()
	{
		return m_cookie;
	}
}
