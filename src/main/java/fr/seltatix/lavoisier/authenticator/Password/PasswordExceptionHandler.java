/*
 * Turns login exceptions into HTTP responses: an empty login streams a login page, a cookie
 * exception sets the encrypted-login cookie and redirects with 302, and any other error goes to
 * the default handler.
 */
package fr.seltatix.lavoisier.authenticator.Password;

import fr.seltatix.lavoisier.interfaces.authenticator.exception.EmptyLoginException;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

/**
 * Exception handler
 * 
 */
public class PasswordExceptionHandler extends DefaultExceptionHandler {

	@Override
	public void notifyException(LoginException error, Logger logger, Response response) throws IOException {
		if (error instanceof EmptyLoginException) {
			logger.log(Level.FINEST, "Return the login form");
			// 1. Use the custom version
			InputStream in = PasswordExceptionHandler.class.getResourceAsStream("/html/login.html");

			// 2. If it fails, use the embedded one
			if (in == null) {
				in = PasswordExceptionHandler.class.getResourceAsStream("/html/login-default.html");
			}

			// 3. If it fails again
			if (in == null) {
				// A classpath resource at /html/login.html takes precedence over the bundled
				// default, and this fails only when both are absent.
				throw new IOException("[INTERNAL ERROR] Missing resource /html/login-default.html");
			}
			// 4. Send the page
			try {
				// The nested finally blocks close the output and then the input even when copying
				// throws.
				OutputStream out = response.getOutputStream();
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			response.setStatus(HttpStatus.OK_200.getStatusCode());
			response.finish();
		} else if (error instanceof NoCookieException) {
			logger.log(Level.FINEST, "Send the cookie: encrypted-login");
			// Send the cookie
			NoCookieException cookieException = (NoCookieException) error;
			// This cookie name must match the one PasswordAuthenticator.getCookieIds returns.
			response.addCookie(new Cookie("encrypted-login", cookieException.getCookie()));
			// Redirect
			response.setStatus(HttpStatus.FOUND_302.getStatusCode());
			response.setHeader(Header.Location, cookieException.getRedirect());
		} else {
			super.notifyException(error, logger, response);
		}
	}

	// Private helpers
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 at end of stream; a zero-length read writes nothing and the loop
		// continues.
		while ((len = in.read(buffer)) > -1) {
			out.write(buffer, 0, len);
		}
	}
}
