/*
 * Fills each JAAS callback from the incoming Grizzly request: the login and password come from the
 * posted form, the cookie callback reads the request itself, and the text callback receives the
 * URL from the parent class.
 */
package fr.seltatix.lavoisier.authenticator.Password.JAAS;

import fr.seltatix.lavoisier.authenticator.Password.CookieCallback;
import fr.seltatix.lavoisier.authenticator.Password.PasswordForm;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.CallbackHandlerAbstract;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.glassfish.grizzly.http.server.Request;

public class PasswordCallbackHandler extends CallbackHandlerAbstract {

	/**
	 * Constructor
	 */
	public PasswordCallbackHandler() {
		// Nothing to do
	}

	// Overriden

	@Override
	protected void handle(Callback cb, Request request) throws IOException, UnsupportedCallbackException {
		// A new form is parsed for the name callback and another for the password callback, so
		// each one reads the request body on its own.
		if (cb instanceof NameCallback) {
			((NameCallback) cb).setName(new PasswordForm(request).getUser());
		} else if (cb instanceof PasswordCallback) {
			((PasswordCallback) cb).setPassword(new PasswordForm(request).getPassword());
		} else if (cb instanceof CookieCallback) {
			((CookieCallback) cb).setCookie(request);
		} else if (cb instanceof TextInputCallback) {
			((TextInputCallback) cb).setText(super.getURL(request));
		} else {
			// Any callback type not listed above ends handling with this exception.
			throw new UnsupportedCallbackException(cb);
		}
	}
}
