/*
 * Holds one request's form login. setRequest reads the name and password from a URL-encoded POST
 * body, the decrypted login cookie named by setCookieId, and the service URL, and the getters then
 * serve the parsed values.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.htmlform;

import fr.seltatix.lavoisier.authenticator.PasswordAuthenticatorInputAbstract;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Properties;

import org.glassfish.grizzly.Buffer;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.utils.Pair;

public class HTMLFormAuthenticatorInput extends PasswordAuthenticatorInputAbstract
{
	private String m_cookieId;
	private static final String ENCODING = "UTF-8";

	private static final String USER = "login";
	private static final String PASSWORD = "password";

	private String m_user;
	private char[] m_password;
	private String m_serviceURL;
	private Pair<Long, String> m_cookie;

	public void setCookieId (String cookieId)
	{
		m_cookieId = cookieId;
	}

	public String getName ()
	{
		return m_user;
	}

	public char[] getPassword ()
	{
		return m_password;
	}

	public String getServiceURL ()
	{
		return m_serviceURL;
	}

	public Pair<Long, String> getCookie ()
	{
		return m_cookie;
	}

	public void setRequest (Request request) throws IOException
	{
		// Get body and parse properties format
		int contentLength = request.getContentLength ();
		Buffer buffer = request.getPostBody ( contentLength );
		// With no body, the credentials are cleared and the method stops before reading the cookie
		// or the URL.
		if (buffer == null)
		{
			m_user = null;
			m_password = null;
			return;
		}
		String content = buffer.toStringContent ();
		Properties post = new Properties ();
		// Turning each & into a line break lets Properties read one key=value pair per line.
		// Decoding afterwards keeps an encoded %26 inside a value, so "login=bob&password=a%26b"
		// gives the password "a&b".
		post.load ( new StringReader ( content.replace ( '&', '\n' ) ) );

		// Login
		String user = post.getProperty ( USER );
		if (user != null)
			m_user = URLDecoder.decode ( user, ENCODING );

		// Password
		String password = post.getProperty ( PASSWORD );
		if (password != null)
			m_password = URLDecoder.decode ( password, ENCODING ).toCharArray ();

		// This is null when no cookie matches or the cookie fails to decrypt.
		m_cookie = CookieManager.getCookie ( request, m_cookieId );

		m_serviceURL = getURL ( request );
	}
}
