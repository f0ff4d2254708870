/*
 * Binds the name "basic" to a new HTTPBasicAuthenticatorInput, handing both to the password
 * handler base class.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.httpbasic;

import fr.seltatix.lavoisier.authenticator.password.impl.PasswordResponsibilityHandlerAbstract;

public class HTTPBasicResponsibilityHandler extends PasswordResponsibilityHandlerAbstract
{
   public HTTPBasicResponsibilityHandler()
   {
      super("basic", new HTTPBasicAuthenticatorInput());
   }
}
