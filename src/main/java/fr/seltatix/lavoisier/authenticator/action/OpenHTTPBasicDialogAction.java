package fr.seltatix.lavoisier.authenticator.action;

import fr.seltatix.lavoisier.interfaces.authenticator.Action;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public class OpenHTTPBasicDialogAction
	implements Action
	{
	private static Logger s_logger 
		= Logger.getLogger(OpenHTTPBasicDialogAction.class.getName());

	/**
	 * Ask the browser to display the HTTP Basic authentication dialog
	 * @param response grizzly response
	 */
	@Override
	public void execute(Response response)
		{
		// Ask for authentication
		response.setHeader("WWW-Authenticate", "Basic realm=\"Lavoisier\"");
		s_logger.log(Level.FINEST, "Ask browser to display dialog box");
		response.setStatus(HttpStatus.UNAUTHORIZED_401.getStatusCode());
		response.finish();
		}

	}
