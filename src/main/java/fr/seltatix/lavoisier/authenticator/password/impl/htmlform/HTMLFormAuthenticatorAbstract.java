/*
 * Runs HTML-form login on top of the JAAS password check, then keeps the user signed in through an
 * encrypted cookie. A request with a fresh cookie is accepted at once under the cookie's login.
 * Without one, getPreAction sends the login form until both name and password arrive. getPrincipal
 * then checks them through the parent class and answers with an AddCookieAction that sets a new
 * cookie and redirects to the service URL. init must run before use, since it sets the form path
 * and the cookie lifetime.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.htmlform;

import fr.seltatix.lavoisier.authenticator.action.AddCookieAction;
import fr.seltatix.lavoisier.authenticator.action.SendHTMLFormAction;
import fr.seltatix.lavoisier.authenticator.password.JAAS.LoginModuleFactory;
import fr.seltatix.lavoisier.authenticator.password.impl.PasswordAuthenticatorAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.utils.Pair;

public abstract class HTMLFormAuthenticatorAbstract<AU extends AuthenticatedUser>
extends PasswordAuthenticatorAbstract<HTMLFormResponsibilityHandler, HTMLFormAuthenticatorInput, AU>
implements SessionLogout
{
	private static final String COOKIE_ID = "encrypted-login";
	private static final Parameter<String> P_FORM = Parameter.string ( "form", "The login HTML form" ).setDefault ( "/html/login-default.html" );
	/**
	 * The default lifetime is 3 * 60 * 60 = 10800 seconds, three hours.
	 */
	private static final Parameter<Integer> P_TIME_TO_LIVE = Parameter.integer ( "ttl", "The time to live of a session (in seconds)" ).setDefault ( 3 * 60 * 60 );

	private String m_form;
	private long m_ttl;

	public HTMLFormAuthenticatorAbstract (Class<AU> authenticatedUserClass, LoginModuleFactory factory)
	{
		super (
				HTMLFormResponsibilityHandler.class,
				HTMLFormAuthenticatorInput.class,
				authenticatedUserClass,
				factory );
	}

	public Parameter[] getUsage ()
	{
		List<Parameter> list = new ArrayList<Parameter> ();
		list.addAll ( Arrays.asList ( super.getUsage () ) );
		list.add ( P_FORM );
		list.add ( P_TIME_TO_LIVE );
		return list.toArray ( new Parameter[list.size ()] );
	}

	public void init (String viewId, Configuration configuration) throws Exception
	{
		// Read options
		m_form = P_FORM.getValue ( configuration );
		// Converts seconds to milliseconds in long arithmetic: the default 10800 becomes
		// 10,800,000 ms, and a large value cannot overflow int.
		m_ttl = P_TIME_TO_LIVE.getValue ( configuration ).intValue () * 1000L;
		super.init ( viewId, configuration );
	}

	public HTMLFormAuthenticatorInput getAuthenticatorInput ()
	{
		HTMLFormAuthenticatorInput authenticatorInput = super.getAuthenticatorInput ();
		// The input must know the cookie name before setRequest parses a request, so it is set on
		// every input handed out.
		authenticatorInput.setCookieId ( COOKIE_ID );
		return authenticatorInput;
	}

	public void logout (Response response) throws IOException
	{
		Cookie cookie = new Cookie ( COOKIE_ID, "" );
		cookie.setPath ( "/" );
		// Same name and path as the cookie from CookieManager, with a max age of 0, so the browser
		// deletes it.
		cookie.setMaxAge ( 0 );

		response.addCookie ( cookie );
		response.getWriter ().write ( "You are logged out!" );
	}

	@Override
	public Action getPreAction (HTMLFormAuthenticatorInput authenticatorInput)
	{
		if (getCookieLogin ( authenticatorInput ) != null)
			return null;

		String user = authenticatorInput.getName ();
		char[] password = authenticatorInput.getPassword ();
		// Only a missing name or password brings up the form. With both present, null lets
		// getPrincipal check them.
		if (user == null || password == null)
			return new SendHTMLFormAction ( m_form );

		return null;
	}

	@Override
	public Principal getPrincipal (HTMLFormAuthenticatorInput authenticatorInput) throws LoginException
	{
		// Already authenticated using cookie
		String login = getCookieLogin ( authenticatorInput );
		if (login != null)
		{
			return new DefaultPrincipal ( login );
		}
		// No cookie, normal authentication
		else
		{
			Principal principal = super.getPrincipal ( authenticatorInput );

			String redirect = authenticatorInput.getServiceURL ();
			Cookie cookie = CookieManager.createCookie ( principal.getName (), COOKIE_ID );
			// The returned principal is an AddCookieAction that carries the new cookie and the
			// service URL to redirect to.
			return new AddCookieAction ( redirect, cookie );
		}
	}

	/**
	 * The login of the request's cookie while it lasts, else null. It is kept in the request's
	 * input: this authenticator serves every request of its section at once.
	 */
	private String getCookieLogin (HTMLFormAuthenticatorInput authenticatorInput)
	{
		Pair<Long, String> cookie = authenticatorInput.getCookie ();
		// The cookie is valid while now is before its creation time plus ttl. With the default, a
		// cookie made at t stops counting at t + 10,800,000 ms.
		if (cookie != null && System.currentTimeMillis () < cookie.getFirst () + m_ttl)
			return cookie.getSecond ();
		return null;
	}
}
