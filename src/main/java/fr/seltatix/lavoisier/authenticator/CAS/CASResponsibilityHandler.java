package fr.seltatix.lavoisier.authenticator.CAS;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import org.glassfish.grizzly.http.server.Request;

public class CASResponsibilityHandler extends ResponsibilityHandlerAbstract {
    
    public CASResponsibilityHandler() {
        super("cas");
    }

    /**
     * If the user has already been authenticated by CAS the request contains 
     * a ticket matching the principal.
     * @param request
     * @return 
     */
    @Override
    public ResponsibilityHandler.Responsible isResponsibleFor(Request request) {
         if ( super.getQuery(request).containsKey("ticket") ) {
             return ResponsibilityHandler.Responsible.YES;     // user has already been validated
         }
         return ResponsibilityHandler.Responsible.MAYBE;       // it is the first time the CAS page is re-directed
    }
   
}
