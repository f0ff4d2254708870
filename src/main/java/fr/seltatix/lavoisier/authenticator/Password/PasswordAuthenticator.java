package fr.seltatix.lavoisier.authenticator.Password;

import fr.seltatix.lavoisier.authenticator.password.JAAS.whitelist.WhiteListLoginModuleFactory;
import fr.seltatix.lavoisier.authenticator.password.impl.htmlform.HTMLFormAuthenticatorAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultAuthenticatedUser;

/**
 * This authenticator provides password/login authentication.<br>
 * <br>
 * This implementation uses cookie to keep security information for information
 * during one session.
 * 
 */
public class PasswordAuthenticator
		extends HTMLFormAuthenticatorAbstract<DefaultAuthenticatedUser>
		implements SessionLogout {

	/**
	 * Constructor
	 */
	public PasswordAuthenticator() {
		// The passwords are checked against the white list of the parameter passwords.
		super(DefaultAuthenticatedUser.class, new WhiteListLoginModuleFactory());
	}

	@Override
	public String getDescription() {
		return "This adaptor authenticates user "
				+ "with login/password (different from HTTP Basic)";
	}

	public String[] getCookieIds() {
		// This name must match the cookie name used in HTMLFormAuthenticatorAbstract and
		// CookieCallback, so change them together.
		return new String[] { "encrypted-login" };
	}
}
