package fr.seltatix.lavoisier.authenticator.Password;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Request;

/**
 * Handles whether the adaptor is responsible
 * 
 */
public class PasswordResponsibilityHandler extends ResponsibilityHandlerAbstract {

	/**
	 * Constructor
	 */
	public PasswordResponsibilityHandler() {
		super("password");
	}

	@Override
	public ResponsibilityHandler.Responsible isResponsibleFor(Request request) {
		String cookie = CookieCallback.getCookie(request);

		// A cookie is present => this handler is responsible for it
		if (cookie != null) {
			// A cookie is only set by this authenticator, so its presence claims the request.
			return ResponsibilityHandler.Responsible.YES;
		}

		// Simple check, not authoritative!
		if (Method.POST.equals(request.getMethod())) {
			// A POST may be this login form, but it could also belong to another authenticator, so
			// only MAYBE is returned.
			return ResponsibilityHandler.Responsible.MAYBE;
		}
		return ResponsibilityHandler.Responsible.NO;
	}
}
