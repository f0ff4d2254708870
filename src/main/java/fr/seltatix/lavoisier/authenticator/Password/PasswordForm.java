/*
 * Parses a URL-encoded POST body into a login and a password, taken from the fields named login
 * and password.
 */
package fr.seltatix.lavoisier.authenticator.Password;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Properties;

import org.glassfish.grizzly.Buffer;
import org.glassfish.grizzly.http.server.Request;

/**
 * Form to retrieve the password
 * 
 */
public class PasswordForm {

	// Constants
	private static final String ENCODING = "UTF-8";

	// Tags
	static final String USER = "login"; //$NON-NLS-1$
	static final String PASSWORD = "password"; //$NON-NLS-1$

	// Attributes
	private String m_user;
	private char[] m_password;

	/**
	 * Constructor
	 * 
	 * @param request
	 * @throws IOException
	 */
	public PasswordForm(Request request) throws IOException {
		int len = request.getContentLength();
		Buffer buffer = request.getPostBody(len);
		// With no body, both fields stay null, which the login module treats as an empty login.
		if (buffer == null) {
			m_user = null;
			m_password = null;
			return;
		}
		String str = buffer.toStringContent();
		Properties post = new Properties();
		// Each & becomes a line break so that Properties reads one name=value pair per line; the
		// body login=bob&password=a%26b yields login bob and, after decoding, password a&b.
		post.load(new StringReader(str.replace('&', '\n')));
		String user = post.getProperty(USER);
		if (user != null) {
			m_user = URLDecoder.decode(user, ENCODING);
		}
		String password = post.getProperty(PASSWORD);
		if (password != null) {
			m_password = URLDecoder.decode(password, ENCODING).toCharArray();
		}
	}

	/**
	 * @return the user name
	 */
	public String getUser() {
		return m_user;
	}

	/**
	 * @return the password
	 */
	public char[] getPassword() {
		return m_password;
	}
}
