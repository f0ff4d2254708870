package fr.seltatix.lavoisier.authenticator.SAML2;

import fr.seltatix.lavoisier.authenticator.action.RedirectAction;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionStorable;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultAuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.net.URI;
import java.security.Principal;

import javax.security.auth.login.LoginException;
import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.UnmarshallingException;
import org.xml.sax.SAXException;

public class SAML2Authenticator
    extends Authenticator<
                SAML2ResponsibilityHandler, 
                SAML2AuthenticatorInput, 
                DefaultAuthenticatedUser>
    implements SessionStorable
    {
    // Static fields
    // =============
    /** SAML2 server */
    public static final Parameter<String> P_SERVER
        = Parameter.string("server", 
        	"The URL of the SAML2 Identity Provider");

    // Member fields
    // =============
    /** SAML2 server */
    private String m_server;

    // Constructor
    // ===========
    /**
     * Default constructor
     */
    public SAML2Authenticator()
        {
        super(   SAML2ResponsibilityHandler.class, 
                SAML2AuthenticatorInput.class,
                DefaultAuthenticatedUser.class );
        }

    // Abstract method implementation
    // ==============================
    /**
     * Get a description of the component
     * for API documentation
     * @return a description of the component
     */
    public String getDescription()
        {
        return "This adaptor authenticates user with SAML v2";
        }

    /**
     * Get all usage parameters. 
     * @return an array of all usage parameters 
     */
    public Parameter[] getUsage()
        {
        return new Parameter[]{ P_SERVER };
        }

    /**
     * Initialize the adaptor
     * <pre>
     * 1) read the URL of the SAML2 Identity Provider
     * </pre>
     * @param viewId view ID
     * @param configuration configuration
     * @throws Exception for whatever reason that can cause a failure during
     *                   the initialization 
     */
    public void init(String viewId, Configuration configuration) 
    	throws Exception
        {
        m_server = P_SERVER.getValue(configuration);
        }

    /**
     * Pre-processing action before user authentication
     * This method is invoked before an authentication attempt
     * Possible action access is as follow:
     * <ol>
     * <li>return an action to send back to client</li>
     * <li>return null to proceed with the user authentication</li>
     * </ol>
     * @param input information to process
     * @return the action to be performed if any
     * @throws LoginException for whatever reason that can cause a failure
     *                         during the pre-authentication process
     */
    public Action getPreAction(SAML2AuthenticatorInput input)
        throws LoginException
        {
        String response = input.getResponse();
        if( response ==  null ){
        	// Build AuthnRequest
        	URI serviceProviderURL = input.getServiceProviderURL();
        	
            // Save original URL to redirect the client after authentication
            URI serviceURL = input.getServiceURL();
              
        	// Build AuNRequest
            String SAMLRequest;
			try {
				SAMLRequest = SAML2Builder.buildAuthnRequest(serviceProviderURL);
			} catch (MarshallingException e) {
   				throw new LoginException("Cannot build SAML2 AuthnRequest: " + e.getMessage());
			} catch (IOException e) {
   				throw new LoginException("Cannot build SAML2 AuthnRequest: " + e.getMessage());
			}
			
        	String redirect 
        		= m_server + "/SAML2/SSO/Redirect?SAMLRequest=" + SAMLRequest + "&RelayState=" + serviceURL.toString();
        	return new RedirectAction(redirect);
        }
        return null;
        }

    /**
     * Process an authentication request
     * @param input information to process
     * @return a SAML2 Principal
     * @throws LoginException for whatever reason that can cause a failure
     *                        during the user authentication process
     */
    public Principal getPrincipal(SAML2AuthenticatorInput input)
        throws LoginException
        {
        // SAMLResponse from SAML2 authentication server 
        String response = input.getResponse();

        // Process SAML2 authnResponse
        try {
        	return SAML2Builder.getPrincipalFromAuthnResponse(response);
        	
        } catch (UnmarshallingException e) {
			throw new LoginException("Cannot process SAML2 AuthnResponse: " + e.getMessage());
		} catch (IOException e) {
			throw new LoginException("Cannot process SAML2 AuthnResponse: " + e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new LoginException("Cannot process SAML2 AuthnResponse: " + e.getMessage());
		} catch (SAXException e) {
			throw new LoginException("Cannot process SAML2 AuthnResponse: " + e.getMessage());
		}
        }
    }
