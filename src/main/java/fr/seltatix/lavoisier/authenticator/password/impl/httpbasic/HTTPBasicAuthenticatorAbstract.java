/*
 * Password authentication over the HTTP Basic scheme. getPreAction inspects the parsed header and
 * either lets the request through with null or returns an action that opens the Basic dialog.
 * logout sets a flag that makes the next such check return that action once.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.httpbasic;

import fr.seltatix.lavoisier.authenticator.action.OpenHTTPBasicDialogAction;
import fr.seltatix.lavoisier.authenticator.password.JAAS.LoginModuleFactory;
import fr.seltatix.lavoisier.authenticator.password.impl.PasswordAuthenticatorAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Response;

public abstract class HTTPBasicAuthenticatorAbstract <AU extends AuthenticatedUser>
       extends PasswordAuthenticatorAbstract<HTTPBasicResponsibilityHandler, HTTPBasicAuthenticatorInput, AU>
       implements SessionLogout
{
   /**
    * Static, so every instance and subclass shares one flag; logout sets it and the next
    * getPreAction call clears it.
    */
   private static boolean s_logout = false;

   public HTTPBasicAuthenticatorAbstract(Class<AU> au, LoginModuleFactory factory)
   {
      super(HTTPBasicResponsibilityHandler.class, HTTPBasicAuthenticatorInput.class, au, factory);
   }

   public void logout(Response response) throws IOException {
      s_logout = true;
      response.getWriter().write("You are logged out!");
   }

   public Action getPreAction(HTTPBasicAuthenticatorInput input)
   {
      String user = input.getName();
      char[] password = input.getPassword();
      // Null only when both credentials were parsed and no logout is pending; after logout, even
      // valid credentials get the dialog action once.
      if(user != null && password != null && !s_logout)
         return null;
      else
      {
         s_logout = false;
         return new OpenHTTPBasicDialogAction();
      }
   }
}
