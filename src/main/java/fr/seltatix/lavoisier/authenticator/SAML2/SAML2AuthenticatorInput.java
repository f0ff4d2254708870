package fr.seltatix.lavoisier.authenticator.SAML2;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.server.Request;

public class SAML2AuthenticatorInput
	extends AuthenticatorInput
	{
	static final String SAML2_AUTHNRESPONSE = "SAMLResponse";
	
	private String m_response;
	private URI m_serviceURL;
	private URI m_serviceProviderURL;
	
	String getResponse() {
		return m_response;
	}
	
	URI getServiceURL() {
		return m_serviceURL;
	}
		
	URI getServiceProviderURL() {
		return m_serviceProviderURL;
	}

 	/**
	 * Save the SAML2 response and the URLs of the service and service provider
	 * @param request the HTTP request
	 * @throws IOException
	 * @throws LoginException if the request URL is malformed
	 */
	@Override
	public void setRequest(Request request) 
		throws IOException, LoginException
		{
		Properties query = getQuery(request);
		
		// Save the SAML2 AuthnResponse
		m_response = query.getProperty(SAML2_AUTHNRESPONSE);
		
		// remove SAML2 response attribute from the original request
		query.remove(SAML2_AUTHNRESPONSE);
		String newQuery = null;
		if( ! query.isEmpty() ){			
			StringBuilder builder = new StringBuilder();
			Enumeration e = query.keys();
			while( e.hasMoreElements() ){
				String key = (String) e.nextElement();
				String val = query.getProperty(key);
				builder.append(key + "=" + val + "&");
			}
			builder.deleteCharAt(builder.length()-1);
			newQuery = builder.toString();
		}
        
        // URL used for the redirection after SAML2 authentication		
		String urlToRedirect = getURL(request);
		try {
			URI u = new URI(urlToRedirect);			
			m_serviceURL = new URI(u.getScheme(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), newQuery, u.getFragment());
			m_serviceProviderURL = new URI(u.getScheme(), null, u.getHost(), u.getPort(), null, null, null);
			
		} catch (URISyntaxException e) {
			throw new LoginException("Malformed URL: " + e.getMessage());
		}
		
		}

	}
