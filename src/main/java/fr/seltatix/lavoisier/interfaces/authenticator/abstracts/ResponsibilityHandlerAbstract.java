/*
 * Base class for responsibility handlers. It keeps the authentication id given at construction and
 * turns a Grizzly request's query string into a Properties map.
 */
package fr.seltatix.lavoisier.interfaces.authenticator.abstracts;

import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.glassfish.grizzly.http.server.Request;

public abstract class ResponsibilityHandlerAbstract implements ResponsibilityHandler
{
    private String m_authId;


    public ResponsibilityHandlerAbstract(String authId)
    {
        m_authId = authId;
    }


    @Override
    public String getAuthId()
    {
        return m_authId;
    }


    protected Properties getQuery(Request request)
    {
        Properties query = new Properties();

        String queryString = request.getQueryString();
        // With no query string, the empty Properties is returned.
        if (queryString != null)
        {
            // Properties.load reads one key=value pair per line, so replacing '&' with newlines
            // turns "a=1&b=2" into two entries, a=1 and b=2.
            queryString = queryString.replace("&","\n");
            try
            {
                query.load(new StringReader(queryString));
            }
            catch(IOException ioEX)
            {
                // A StringReader only fails when it has been closed, so the checked exception is
                // wrapped as an unchecked one.
                throw new RuntimeException("[INTERNAL ERROR]", ioEX);
            }
        }
        return query;
    }
}
