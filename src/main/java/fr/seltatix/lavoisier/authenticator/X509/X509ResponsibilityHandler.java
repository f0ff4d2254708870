package fr.seltatix.lavoisier.authenticator.X509;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import org.glassfish.grizzly.http.server.Request;

public class X509ResponsibilityHandler
	extends ResponsibilityHandlerAbstract
	{
	/**
	 * Default constructor
	 */
	public X509ResponsibilityHandler()
		{
		super("x509");
		}
	
	/**
	 * Determine if this authenticator is responsible for
     * user authentication
     * @param request the HTTP request
     * @return a value describing the authenticator responsibility:
     *         NO, MAYBE or YES
	 */
	public ResponsibilityHandler.Responsible isResponsibleFor(Request request)
		{
		if( ! request.isSecure() ){
			return ResponsibilityHandler.Responsible.NO;
		}
		else {
			return ResponsibilityHandler.Responsible.MAYBE;
		}
		}
	}
