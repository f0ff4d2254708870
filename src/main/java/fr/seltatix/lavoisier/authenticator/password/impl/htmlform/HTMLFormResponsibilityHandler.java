/*
 * Applies the password responsibility check to a new HTML form input, under the authentication id
 * "password".
 */
package fr.seltatix.lavoisier.authenticator.password.impl.htmlform;

import fr.seltatix.lavoisier.authenticator.password.impl.PasswordResponsibilityHandlerAbstract;

public class HTMLFormResponsibilityHandler extends PasswordResponsibilityHandlerAbstract
{
	public HTMLFormResponsibilityHandler ()
	{
		super ( "password", new HTMLFormAuthenticatorInput () );
	}
}
