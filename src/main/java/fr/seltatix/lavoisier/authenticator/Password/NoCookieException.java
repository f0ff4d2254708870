/*
 * Carries a freshly encrypted session cookie and the redirect URL from the login module to
 * PasswordExceptionHandler, which reads the cookie through the package-private getter.
 */
package fr.seltatix.lavoisier.authenticator.Password;

import fr.seltatix.lavoisier.interfaces.authenticator.exception.RedirectLoginException;

public class NoCookieException extends RedirectLoginException {

	private String cookie;

	/**
	 * Constructor
	 * 
	 * @param cookie
	 * @param redirect
	 */
	public NoCookieException(String cookie, String redirect) {
		super("No cookie", redirect);
		this.cookie = cookie;
	}

	/**
	 * @return the cookie
	 */
	String getCookie() {
		return this.cookie;
	}
}
