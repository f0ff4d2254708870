/*
 * Registers under the name "oauth2" and decides from the query string whether a request is the
 * OAuth2 server's callback.
 */
package fr.seltatix.lavoisier.authenticator.OAuth2;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import java.util.Properties;

import org.glassfish.grizzly.http.server.Request;

public class OAuth2ResponsibilityHandler extends ResponsibilityHandlerAbstract {

    public OAuth2ResponsibilityHandler() {
        super("oauth2");
    }

    @Override
    public ResponsibilityHandler.Responsible isResponsibleFor(Request request) {
        Properties q = super.getQuery(request);
        // A "code" parameter means the server has sent the user back, so the handler claims the
        // request. Otherwise it answers MAYBE, which leaves a first visit open to the redirect in
        // getPreAction.
        if (q.containsKey("code")) {
            return ResponsibilityHandler.Responsible.YES;     // user has already been validated
        }
        return ResponsibilityHandler.Responsible.MAYBE;       // it is the first time the OAUTH2 page is re-directed
    }
}
