package fr.seltatix.lavoisier.interfaces.authenticator;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Response;

/**
 * An authenticator that can end the session of its user.
 */
public interface SessionLogout
{
    public void logout(Response response) throws IOException;
}
