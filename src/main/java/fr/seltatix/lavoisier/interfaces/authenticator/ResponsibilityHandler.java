package fr.seltatix.lavoisier.interfaces.authenticator;

import org.glassfish.grizzly.http.server.Request;

/**
 * Tells whether a request is for an authenticator.
 */
public interface ResponsibilityHandler
{
    public enum Responsible
    {
        YES,
        MAYBE,
        NO
    }

    /**
     * The authentication mode of the authenticator (also the key of its user in the session).
     */
    public String getAuthId();

    public Responsible isResponsibleFor(Request request);
}
