package fr.seltatix.lavoisier.interfaces.authenticator;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Response;

/**
 * An answer that an authenticator sends instead of the view.
 */
public interface Action
{
    public void execute(Response response) throws IOException;
}
