package fr.seltatix.lavoisier.authenticator.X509;

import fr.seltatix.lavoisier.helpers.URIEncoder;
import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.server.Request;

public class X509AuthenticatorInput
	extends AuthenticatorInput
	{
	private URI m_serviceURL;
	private Principal m_principal;
	
	URI getServiceURL() {
		return m_serviceURL;
	}
	
	Principal getPrincipal() {
		return m_principal;
	}
	
	
	/**
	 * Save request information to be retrieved when conditions are all checked
	 * For this authenticator, we test that the request could be sent to an https port
	 * @param request the HTTP request
	 * @throws IOException
	 * @throws LoginException if the request URL is malformed
	 */
	@Override
	public void setRequest(Request request) 
		throws IOException, LoginException
		{
		// check if connection is secured
		// if not, do a redirection to https
		if( request.isSecure() ){
			m_serviceURL = null;
			m_principal = request.getUserPrincipal();
		}
		else {
		
	        // URL used for the redirection for https connection		
			String urlToRedirect = getURL(request);
			try {
				URI u = new URI(URIEncoder.encode(urlToRedirect));
				int https_port = Integer.parseInt(System.getProperty("lavoisier.https.port"));
				m_serviceURL = new URI("https", u.getUserInfo(), u.getHost(), https_port, u.getPath(), u.getQuery(), u.getFragment());
				
			} catch (UnsupportedEncodingException e) {
				throw new LoginException("[INTERNAL ERROR] " + e.getMessage());
			} catch (URISyntaxException e) {
				throw new LoginException("Malformed URL: " + urlToRedirect);
			}
			m_principal = null;
		}
		
		}

	}
