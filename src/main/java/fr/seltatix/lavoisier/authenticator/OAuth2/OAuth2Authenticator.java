package fr.seltatix.lavoisier.authenticator.OAuth2;

import fr.seltatix.lavoisier.authenticator.action.RedirectAction;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionStorable;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.net.URI;
import java.security.Principal;

import javax.security.auth.login.LoginException;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.URLConnectionClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.GitHubTokenResponse;
import org.apache.oltu.oauth2.client.response.OAuthAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Response;

/**
 * This authenticator redirects the user to the OAUTH2 server
 * 
 */
public class OAuth2Authenticator extends Authenticator<OAuth2ResponsibilityHandler, OAuth2AuthenticatorInput, JWTAuthenticatedUser>
        implements SessionStorable, SessionLogout {

    // parameters
    public static final Parameter<String> P_AUTHZ_LOCATION = Parameter.string("authz_location", "The URL of the OAuth2 Authorization URL");
    public static final Parameter<String> P_TOKEN_LOCATION = Parameter.string("token_location", "The URL of the OAuth2 Token URL");
    public static final Parameter<String> P_SCOPE = Parameter.string("scope", "The set of permissions requested");
    public static final Parameter<String> P_CLIENT_ID = Parameter.string("client_id", "The Client ID (or App ID)");
    public static final Parameter<String> P_CLIENT_SECRET = Parameter.string("client_secret", "The Client secret (or App secret)");

    private String m_authzLocation;
    private String m_tokenLocation;
    private String m_scope;
    private String m_clientId;
    private String m_clientSecret;

    public OAuth2Authenticator() {
        super(OAuth2ResponsibilityHandler.class, OAuth2AuthenticatorInput.class, JWTAuthenticatedUser.class);
    }

    @Override
    public String getDescription() {
        return "This adaptor authenticates user with OAuth2";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{P_AUTHZ_LOCATION, P_TOKEN_LOCATION, P_SCOPE, P_CLIENT_ID, P_CLIENT_SECRET};
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_authzLocation = P_AUTHZ_LOCATION.getValue(configuration);
        m_tokenLocation = P_TOKEN_LOCATION.getValue(configuration);
        m_scope = P_SCOPE.getValue(configuration);
        m_clientId = P_CLIENT_ID.getValue(configuration);
        m_clientSecret = P_CLIENT_SECRET.getValue(configuration);
    }

    /**
     * Check if if this is the first time that the page is invoked, in which case
     * the user has to be re-directed on the OAUTH2 authentication page
     *
     * @param input the user request, e.g. user login/password
     * @return the OAUTH2 login and service URL
     */
    @Override
    public Action getPreAction(OAuth2AuthenticatorInput input) throws LoginException {
        // builds the request
        if (input.getState() != null) {	// no code: redirect the user to the OAUTH2 server
            try {
                URI serviceURL = input.getServiceURL();
                String state = input.getState();
                OAuthClientRequest request = OAuthClientRequest.authorizationLocation(m_authzLocation)
                        .setResponseType("code")
                        .setClientId(m_clientId)
                        .setRedirectURI(serviceURL.toString())
                        .setState(state)
                        .setScope(m_scope)
                        .buildQueryMessage();
                return new RedirectAction(request.getLocationUri());
            } catch (OAuthSystemException e) {
                throw new LoginException("Malformed URL: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Get the principal once the user has been authenticated: the OAUTH2 server returns
     * an authorization code (see {@link #getPreAction}); this code is exchanged
     * for an access token, which is returned as the principal.
     *
     * @param input the user request, e.g. authorization code
     * @return the principal holding the access token
     * @throws LoginException
     */
    @Override
    public Principal getPrincipal(OAuth2AuthenticatorInput input) throws LoginException {
        String code = input.getCode();
        OAuthClientRequest request;
        URI serviceURL = input.getServiceURL();
        if (code.equals("null")) {        // if not authorized by the user
            throw new LoginException("Not authorized to access resources");
        }
        try {
            request = OAuthClientRequest.tokenLocation(m_tokenLocation)
                    .setGrantType(GrantType.AUTHORIZATION_CODE)
                    .setClientId(m_clientId)
                    .setClientSecret(m_clientSecret)
                    .setRedirectURI(serviceURL.toString())
                    .setCode(code)
                    .buildBodyMessage();
            request.addHeader("Accept", "application/json");
        } catch (OAuthSystemException e) {
            throw new LoginException("not authorized" + e.getMessage());
        }
        OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());
        try {
            final OAuthAccessTokenResponse accessTokenResponse;
            if (m_tokenLocation.startsWith("https://graph.facebook.com")) {
                accessTokenResponse = oAuthClient.accessToken(request, GitHubTokenResponse.class);
            } else {
                // undo the double encoding of '%' in the request body
                if (request.getBody().contains("%25")) {
                    request.setBody(request.getBody().replace("%25", "%"));
                }
                accessTokenResponse = oAuthClient.accessToken(request);
            }
            String token = accessTokenResponse.getAccessToken();
            return new DefaultPrincipal(token);
        } catch (OAuthProblemException e) {
            throw new LoginException("not authorized" + e.getMessage() + "\n" + e.toString());
        } catch (OAuthSystemException e) {
            throw new LoginException("not authorized" + e.getMessage());
        } finally {
            oAuthClient.shutdown();
        }
    }

    @Override
    public void logout(Response response) throws IOException {
        // remove the cookie JSESSIONID from client
        Cookie cookie = new Cookie("JSESSIONID", "");
        cookie.setPath("/");
        cookie.setMaxAge(0);	// Server will ask client to delete the cookie by setting its age to 0
        response.addCookie(cookie);
        // offer a link to log out from the OAUTH2 server too
        final int HTTPS = "https://".length();
        String baseURL = m_authzLocation.substring(0, HTTPS + m_authzLocation.substring(HTTPS).indexOf('/'));
        response.getWriter().write("<html><body>"
                + "Click here if you also want to logout from <a href='" + baseURL + "/Logout'>your account</a> (this will log you out of all applications using this account)"
                + "</body></html>");
    }
}
