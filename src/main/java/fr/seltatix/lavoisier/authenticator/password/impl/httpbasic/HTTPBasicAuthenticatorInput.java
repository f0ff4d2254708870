/*
 * Parses a Grizzly request's Authorization header into a user name and password for HTTP Basic
 * login.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.httpbasic;

import fr.seltatix.lavoisier.authenticator.PasswordAuthenticatorInputAbstract;
import fr.seltatix.lavoisier.helpers.Base64;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.server.Request;

public class HTTPBasicAuthenticatorInput extends PasswordAuthenticatorInputAbstract
{
   private String m_user;
   private char[] m_password;

   public String getName() {
      return m_user;
   }

   public char[] getPassword() {
      return m_password;
   }

   public void setRequest(Request request) throws LoginException
   {
      String encodedAuthz = request.getAuthorization();
      // A missing header, like an undecodable payload below, leaves both fields null instead of
      // throwing.
      if(encodedAuthz == null)
      {
         m_user = null;
         m_password = null;
         return;
      }

      // Case-sensitive prefix with one space; any other scheme raises LoginException.
      if(!encodedAuthz.startsWith("Basic "))
         throw new LoginException("Unexpected authentication mode: " + encodedAuthz);

      String authz_value = encodedAuthz.substring("Basic ".length());
      
      byte[] decoded = Base64.decodeToBytes(authz_value);
      if (decoded == null)
      {
         m_user = null;
         m_password = null;
         return;
      }
      String decodedAuthz = new String(decoded);
      // Splits at the first colon only: "ann:a:b" gives user "ann" and password "a:b", and "ann:"
      // gives an empty, non-null password.
      int column = decodedAuthz.indexOf(':');
      if(column < 0)
         throw new LoginException("Syntax error in HTTP Basic header");

      m_user = decodedAuthz.substring(0, column);
      m_password = decodedAuthz.substring(column + 1).toCharArray();
   }
}
