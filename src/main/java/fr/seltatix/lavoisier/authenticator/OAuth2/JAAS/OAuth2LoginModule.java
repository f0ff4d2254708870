/*
 * Authenticates a user with the OAuth2 authorization-code flow, starting from the request URL
 * supplied through a single text callback. When that URL carries no code, getPrincipal throws a
 * RedirectLoginException pointing at the provider's authorization endpoint, with the requested
 * path and remaining query packed into the state parameter. When the browser comes back with a
 * code, the code is exchanged at the token endpoint and the access token becomes the principal's
 * name. init must fill the five endpoint and client settings from the options before getPrincipal
 * is called.
 */
package fr.seltatix.lavoisier.authenticator.OAuth2.JAAS;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.LoginModuleAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.exception.RedirectLoginException;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.LoginException;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.URLConnectionClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.GitHubTokenResponse;
import org.apache.oltu.oauth2.client.response.OAuthAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;

/**
 * This LoginModule allows to authenticate user on 
 * an OAuth2 Identity Service Provider (IdP).
 */
public class OAuth2LoginModule extends LoginModuleAbstract {
	
	// ~ Static fields/initializers
	// =============================================

	private static Logger s_logger = Logger.getLogger( OAuth2LoginModule.class.getName() );
	

	public final static Parameter<String> P_AUTHZ_LOCATION =
			(Parameter<String>) Parameter.string("authz_location", "The URL of the OAuth2 Authorization URL");
	public final static Parameter<String> P_TOKEN_LOCATION =
			(Parameter<String>) Parameter.string("token_location", "The URL of the OAuth2 Token URL");
	public final static Parameter<String> P_SCOPE =
			(Parameter<String>) Parameter.string("scope", "The set of permissions requested");
	public final static Parameter<String> P_CLIENT_ID =
			(Parameter<String>) Parameter.string("client_id", "The Client ID (or App ID)");
	public final static Parameter<String> P_CLIENT_SECRET =
			(Parameter<String>) Parameter.string("client_secret", "The Client secret (or App secret)");
	/**
	 * Settings copied from the options by init and read on every getPrincipal call.
	 */
	private String m_authzLocation;
	private String m_tokenLocation;
	private String m_scope;
	private String m_clientId;
	private String m_clientSecret;
	
	
	// ~ Private fields
	// ===============================================

	private final TextInputCallback cb_redirect = new TextInputCallback("URL to redirect");

	
	// ~ Methods
	// ======================================================

	@Override
	protected Parameter[] getUsage() {
		return new Parameter[]{ 
				P_AUTHZ_LOCATION,
				P_TOKEN_LOCATION,
				P_SCOPE,
				P_CLIENT_ID,
				P_CLIENT_SECRET
		};
	}

	@Override
	protected Callback[] getCallbacks() {
		return new Callback[]{ cb_redirect };
	}
	
	@Override
	protected void init(Map<String, ?> options)  {
		// OAuth2 parameters
		m_authzLocation = P_AUTHZ_LOCATION.getValue(options);
		m_tokenLocation = P_TOKEN_LOCATION.getValue(options);
		m_scope = P_SCOPE.getValue(options);
		m_clientId = P_CLIENT_ID.getValue(options);
		m_clientSecret = P_CLIENT_SECRET.getValue(options);
	}
	
    /**
     * {@inheritDoc}
     * <p>
     * This implementation uses the Apache Oltu library to 
     * retrieve the user token (using 'authorization code' request).
     * If the given URL does not contain code ID, force a redirection 
     * to the OAuth2 server.
     */
    @Override
    protected Principal getPrincipal() throws LoginException {
		// Full URL of the current request, set by the callback handler before this method runs.
		String urlToRedirect = cb_redirect.getText();
		
		// parse query
		URI u;
		try {
			u = new URI(urlToRedirect);
		} catch (URISyntaxException e) {
			throw new LoginException("Malformed URL: " + urlToRedirect);
		}
		Properties query = super.toProperties(u.getQuery());
		String code = query.getProperty("code");
		query.remove("code");
		String newQuery = null;
		if (!query.isEmpty()) {
			// rebuild the query string without the code
			StringBuilder builder = new StringBuilder();
			// Properties is a hash table, so the rebuilt parameters may come out in a different
			// order from the original query.
			Enumeration e = query.keys();
			for (;e.hasMoreElements();) {
				String key = (String) e.nextElement(); 
				String val = query.getProperty(key);
				builder.append(key + "=" + val + "&");
			}
			// Drops the trailing '&'; the query is non-empty here, so at least one pair was
			// appended.
			builder.deleteCharAt(builder.length()-1);
			newQuery = builder.toString();
		}
		
		URI serviceURL;
		try {
			serviceURL = new URI(u.getScheme(), u.getUserInfo(), u.getHost(), u.getPort(), "/redirect", null, u.getFragment());
		} catch (URISyntaxException e) {
			throw new LoginException("Malformed URL: " + e.getMessage());
		}
		if (code == null) {
			// first, ask the identity provider for a code authorization
			try {
				// The state carries the requested path plus leftover query, /app/data?x=1 in the
				// example, to the provider and back.
				String state = u.getPath();
				if (newQuery != null) {
					state += "?" + newQuery;
				}
				OAuthClientRequest request = OAuthClientRequest
						.authorizationLocation(m_authzLocation)
						.setResponseType("code")
						.setClientId(m_clientId)
						.setRedirectURI(serviceURL.toString())
						.setState( state )
						.setScope( m_scope )
						.buildQueryMessage();
				// Throwing is how the redirection is signalled; the location is the authorization
				// URL with response type, client id, redirect URI, state and scope in its query
				// string.
				throw new RedirectLoginException("No code", request.getLocationUri());
			} catch (OAuthSystemException e) {
				throw new LoginException("Malformed URL: " + e.getMessage());
			} 
		} else {
			// the user accepts the OAuth2 authorization, 
			// so exchange the code with the token
			if (code.equals("null")) {
				// A code equal to the text "null" is taken as a refused authorization.
				throw new LoginException("Not authorized to access resources");
			} else {
				//Now we have the code get the token
				OAuthClientRequest request;
				try {
					// Code, client id and secret go in the request body, and the Accept header
					// asks for a JSON reply.
					request = OAuthClientRequest.tokenLocation(m_tokenLocation)
							.setGrantType(GrantType.AUTHORIZATION_CODE)
							.setClientId(m_clientId)
							.setClientSecret(m_clientSecret)
							.setRedirectURI(serviceURL.toString())
							.setCode(code)
							.buildBodyMessage();

					// ask for a JSON response
					request.addHeader("Accept", "application/json");
				} catch (OAuthSystemException e) {
					throw new LoginException("not authorized" + e.getMessage());
				}

				OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());
				try {
					OAuthAccessTokenResponse oAuthAccessTokenResponse;
					// Token endpoints under graph.facebook.com are read with Oltu's
					// GitHubTokenResponse parser instead of the default one.
					if (m_tokenLocation.startsWith("https://graph.facebook.com")) {
						oAuthAccessTokenResponse = oAuthClient.accessToken(request, GitHubTokenResponse.class);
					} else {
						oAuthAccessTokenResponse = oAuthClient.accessToken(request);
					}

					// The access token itself becomes the principal name; no user profile is
					// fetched.
					return new DefaultPrincipal(oAuthAccessTokenResponse.getAccessToken());
				} catch (OAuthProblemException e) {
					throw new LoginException("not authorized" + e.getMessage() + "\n" + e.toString());
				} catch (OAuthSystemException e) {
					throw new LoginException("not authorized" + e.getMessage());
				} finally {
					// Shuts the client down whether the exchange succeeds or fails.
					oAuthClient.shutdown();
				}
			}
		}
	} 

}
