/*
 * Plugs a white-list check into the generic HTTP Basic authenticator, so a successful login yields
 * a DefaultAuthenticatedUser.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.httpbasic;

import fr.seltatix.lavoisier.authenticator.password.JAAS.whitelist.WhiteListLoginModuleFactory;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultAuthenticatedUser;

/**
 * HTTP Basic authentication against a white list of logins and password digests.
 */
public class HTTPBasicAuthenticator extends HTTPBasicAuthenticatorAbstract<DefaultAuthenticatedUser>
{
   public HTTPBasicAuthenticator()
   {
      // The superclass receives the class of the user object to build and a factory of white-list
      // login modules.
      super(DefaultAuthenticatedUser.class, new WhiteListLoginModuleFactory());
   }

   @Override
   public String getDescription()
   {
      return "This adaptor authenticates user with HTTP Basic Authentication (i.e. login/password)"
            + " against a white list";
   }
}
