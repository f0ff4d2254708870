package fr.seltatix.lavoisier.authenticator.SAML2;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import org.glassfish.grizzly.http.server.Request;

public class SAML2ResponsibilityHandler
    extends ResponsibilityHandlerAbstract
    {
    /**
     * Default constructor
     */
    public SAML2ResponsibilityHandler()
        {
        super("saml2");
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
        if( super.getQuery(request).containsKey("SAMLResponse") ) {
        	return ResponsibilityHandler.Responsible.YES;
        }
        return ResponsibilityHandler.Responsible.MAYBE;
        }
    }
