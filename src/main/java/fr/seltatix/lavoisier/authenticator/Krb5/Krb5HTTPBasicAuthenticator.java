package fr.seltatix.lavoisier.authenticator.Krb5;

import fr.seltatix.lavoisier.authenticator.Krb5.JAAS.Krb5LoginModuleFactory;
import fr.seltatix.lavoisier.authenticator.password.impl.httpbasic.HTTPBasicAuthenticatorAbstract;

/**
 * HTTP Basic authentication against Kerberos5; the parameter krb5conf and the options of the
 * login module are those of {@link Krb5LoginModuleFactory}.
 */
public class Krb5HTTPBasicAuthenticator extends HTTPBasicAuthenticatorAbstract<Krb5AuthenticatedUser> {

	public Krb5HTTPBasicAuthenticator() {
		super(Krb5AuthenticatedUser.class, new Krb5LoginModuleFactory());
	}

	// ~ Usage description
	// ================================================================================

	@Override
	public String getDescription() {
		return "This adaptor authenticates user with HTTP Basic Authentication (i.e. login/password)" +
				" against Kerberos5";
	}
}
