package fr.seltatix.lavoisier.interfaces.authenticator;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.server.Request;

/**
 * What an authenticator reads of one HTTP request.
 */
public abstract class AuthenticatorInput
{
    public AuthenticatorInput()
    {
    }

    public abstract void setRequest(Request request) throws IOException, LoginException;

    /**
     * The parameters of the query string (not decoded).
     */
    protected Properties getQuery(Request request)
    {
        Properties query = new Properties();
        String queryString = request.getQueryString();
        if (queryString != null)
        {
            try
            {
                query.load(new StringReader(queryString.replace("&", "\n")));
            }
            catch (IOException e)
            {
                throw new RuntimeException("[INTERNAL ERROR]", e);
            }
        }
        return query;
    }

    /**
     * The URL of the request, as the client sent it.
     */
    protected String getURL(Request request)
    {
        String url = request.getRequestURL().toString();
        String queryString = request.getQueryString();
        return (queryString != null) ? url + "?" + queryString : url;
    }
}
