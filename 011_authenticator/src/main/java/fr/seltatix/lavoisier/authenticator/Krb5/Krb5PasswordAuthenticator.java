package fr.seltatix.lavoisier.authenticator.Krb5;

import fr.seltatix.lavoisier.authenticator.Krb5.JAAS.Krb5PasswordLoginModule;
import fr.seltatix.lavoisier.authenticator.Password.JAAS.PasswordCallbackHandler;
import fr.seltatix.lavoisier.authenticator.Password.PasswordExceptionHandler;
import fr.seltatix.lavoisier.authenticator.Password.PasswordResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.AuthenticatorAbstract;

public class Krb5PasswordAuthenticator extends AuthenticatorAbstract<PasswordResponsibilityHandler, Krb5PasswordLoginModule, PasswordCallbackHandler, PasswordExceptionHandler, Krb5AuthenticatedUser> {

	public Krb5PasswordAuthenticator() {
		super(PasswordResponsibilityHandler.class, 
				Krb5PasswordLoginModule.class, 
				PasswordCallbackHandler.class,
				PasswordExceptionHandler.class, 
				Krb5AuthenticatedUser.class);
	}
	
	@Override
	public String getDescription() {
		return "This adaptor authenticates user with login/password against Kerberos5";
	}
}
