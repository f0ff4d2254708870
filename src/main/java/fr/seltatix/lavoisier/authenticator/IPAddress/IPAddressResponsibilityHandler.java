/*
 * Registers under the name "ip", and its decision never depends on the request itself.
 */
package fr.seltatix.lavoisier.authenticator.IPAddress;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import org.glassfish.grizzly.http.server.Request;

public class IPAddressResponsibilityHandler extends ResponsibilityHandlerAbstract {
    
    public IPAddressResponsibilityHandler() {
        super("ip");
    }

    @Override
    public ResponsibilityHandler.Responsible isResponsibleFor(Request request) {
        // Always MAYBE, never YES: the address is only checked later, when the authenticator
        // compares it with its list.
        return ResponsibilityHandler.Responsible.MAYBE;
    }
}
