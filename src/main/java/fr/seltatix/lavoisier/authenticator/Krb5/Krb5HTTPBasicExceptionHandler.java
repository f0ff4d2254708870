/*
 * Reports login failures for HTTP Basic authentication. It always adds a Basic challenge header,
 * answers a missing-password failure with a bare 401 itself, and delegates every other failure to
 * the default handler.
 */
package fr.seltatix.lavoisier.authenticator.Krb5;

import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultExceptionHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public class Krb5HTTPBasicExceptionHandler extends DefaultExceptionHandler {
	
	@Override
	public void notifyException(LoginException error, Logger logger, Response response) throws IOException {
		response.setHeader("WWW-Authenticate", "Basic realm=\""+ "Lavoisier" + "\"");
		if ( error.getMessage().contains("No password provided") ) {
			// no credentials were sent: reply with code=401
			// so that the browser displays its login dialog box
			logger.log(Level.FINEST, "Ask browser to display dialog box");
			// A 401 carrying the challenge header makes browsers show their login dialog; other
			// errors keep the header but get the default handling.
			response.setStatus( HttpStatus.UNAUTHORIZED_401.getStatusCode() );
			response.finish();
		} else {
			super.notifyException(error, logger, response);
		}
	}
	
}
