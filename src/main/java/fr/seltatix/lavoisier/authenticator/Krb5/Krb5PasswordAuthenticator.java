/*
 * Authenticates users by login and password against Kerberos5 through the HTML-form authenticator
 * base, using login modules from Krb5LoginModuleFactory and producing Krb5AuthenticatedUser
 * instances.
 */
package fr.seltatix.lavoisier.authenticator.Krb5;

import fr.seltatix.lavoisier.authenticator.Krb5.JAAS.Krb5LoginModuleFactory;
import fr.seltatix.lavoisier.authenticator.password.impl.htmlform.HTMLFormAuthenticatorAbstract;

public class Krb5PasswordAuthenticator extends HTMLFormAuthenticatorAbstract<Krb5AuthenticatedUser> {

	public Krb5PasswordAuthenticator() {
		super(Krb5AuthenticatedUser.class, new Krb5LoginModuleFactory());
	}
	
	@Override
	public String getDescription() {
		return "This adaptor authenticates user with login/password against Kerberos5";
	}
}
