package fr.seltatix.lavoisier.authenticator.Password;

import fr.seltatix.lavoisier.authenticator.Password.JAAS.PasswordCallbackHandler;
import fr.seltatix.lavoisier.authenticator.Password.JAAS.PasswordLoginModule;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.AuthenticatorAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultAuthenticatedUser;

/**
 * This authenticator provides password/login authentication.<br>
 * <br>
 * This implementation uses cookie to keep security information for information
 * during one session.
 * 
 */
public class PasswordAuthenticator
		extends AuthenticatorAbstract<PasswordResponsibilityHandler, PasswordLoginModule, PasswordCallbackHandler, PasswordExceptionHandler, DefaultAuthenticatedUser>
		implements SessionLogout {

	/**
	 * Constructor
	 */
	public PasswordAuthenticator() {
		// The five classes passed here must match the generic parameters in the class declaration.
		super(PasswordResponsibilityHandler.class, PasswordLoginModule.class, PasswordCallbackHandler.class,
				PasswordExceptionHandler.class, DefaultAuthenticatedUser.class);
	}

	@Override
	public String getDescription() {
		return "This adaptor authenticates user "
				+ "with login/password (different from HTTP Basic)";
	}

	@Override
	public String[] getCookieIds() {
		// This name must match the cookie name used in PasswordExceptionHandler and
		// CookieCallback, so change them together.
		return new String[] { "encrypted-login" };
	}
}
