/*
 * Splits a request into what the OAuth2 authenticator needs: the authorization code, a fixed
 * /oauth redirect URL, and a state holding the originally requested path and query. The
 * authenticator redirects while state is set and exchanges the code once it is present.
 */
package fr.seltatix.lavoisier.authenticator.OAuth2;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.server.Request;

public class OAuth2AuthenticatorInput extends AuthenticatorInput {

    private URI m_serviceURL;
    private String m_code;
    private String m_state;

    URI getServiceURL() {
        return m_serviceURL;
    }

    String getCode() {
        return m_code;
    }

    String getState() {
        return m_state;
    }

    @Override
    public void setRequest(Request request) throws LoginException {
        // get URL and verify it includes a code
        Properties query = super.getQuery(request);
        m_code = query.getProperty("code");
        // generate the URL without the code
        query.remove("code");
        String newQuery = null;
        if (!query.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Enumeration e = query.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String val = query.getProperty(key);
                // Values are appended as read, without re-encoding, and pairs come in Properties
                // hash order rather than the original query order.
                builder.append(key + "=" + val + "&");
            }
            builder.deleteCharAt(builder.length() - 1); //Delete the last '&' char
            newQuery = builder.toString();
        }
        URI u;
        String urlToRedirect = getURL(request);
        try {
            u = new URI(urlToRedirect);
            m_serviceURL = new URI(u.getScheme(), u.getUserInfo(), u.getHost(), u.getPort(), "/oauth", null, u.getFragment());
        } catch (URISyntaxException e) {
            throw new LoginException("Malformed URL: " + e.getMessage());
        }

        // Example: path /lavoisier/views/x with remaining query a=1 gives state "views/x?a=1"; any
        // other path only loses its leading slash.
        if (m_code == null) {
            // no code yet: keep the requested path and query as the state
            m_state = (u.getPath().startsWith("/lavoisier/") ? u.getPath().substring("/lavoisier/".length()) : u.getPath().substring(1))
                    + (newQuery != null ? "?" + newQuery : "");
        } else {
            // the authorization code has now be retrieved
            m_state = null;
        }
    }
}
