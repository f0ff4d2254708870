package fr.seltatix.lavoisier.authenticator.X509;

import fr.seltatix.lavoisier.authenticator.action.RedirectAction;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.net.URI;
import java.security.Principal;

import javax.security.auth.login.LoginException;

public class X509Authenticator
	extends Authenticator<
				X509ResponsibilityHandler, 
				X509AuthenticatorInput, 
				X509AuthenticatedUser>
	{
	// Static fields
	// =============
	
	static final String LAVOISIER_SSL_TRUSTSTORE = "lavoisier.ssl.trustStore"; 
	static final String LAVOISIER_SSL_KEYSTORE = "lavoisier.ssl.keyStore"; 
	static final String LAVOISIER_SSL_KEYSTORE_PASSWORD = "lavoisier.ssl.keyStorePassword"; 
	
	
	// Constructor
	// ===========
	/**
	 * Default constructor
	 */
	public X509Authenticator()
		{
		super(	X509ResponsibilityHandler.class, 
				X509AuthenticatorInput.class,
                X509AuthenticatedUser.class );
		}

	// Abstract method implementation
	// ==============================
	/**
	 * Get a description of the component
	 * for API documentation
	 * @return a description of the component
	 */
	@Override
	public String getDescription()
		{
		return "This adaptor authenticates user with X509 certificate";
		}

	/**
	 * Get all usage parameters. 
	 * @return an array of all usage parameters 
	 */
	@Override
	public Parameter[] getUsage()
		{
		return null;
		}

	/**
	 * Initialize the adaptor
	 * check that all system properties are set:
	 *      lavoisier.ssl.keyStore
	 *      lavoisier.ssl.keyStorePassword
	 *      lavoisier.ssl.trustStore
	 * @param viewId view ID
	 * @param configuration configuration
     * @throws Exception for whatever reason that can cause a failure during
     *                   the initialization 
	 */
	@Override
	public final void init(String viewId, Configuration configuration) 
			throws Exception
		{
		String message
				= X509Authenticator.class.getSimpleName() 
				+ " is missing system property: ";
			
			if( System.getProperty(LAVOISIER_SSL_TRUSTSTORE) == null ){
				throw new ConfigurationException(message + LAVOISIER_SSL_TRUSTSTORE);
			}
			if( System.getProperty(LAVOISIER_SSL_KEYSTORE) == null ){
				throw new ConfigurationException(message + LAVOISIER_SSL_KEYSTORE);
			}
			if( System.getProperty(LAVOISIER_SSL_KEYSTORE_PASSWORD) == null ){
				throw new ConfigurationException(message + LAVOISIER_SSL_KEYSTORE_PASSWORD);
			}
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
	public Action getPreAction(X509AuthenticatorInput input)
		throws LoginException
		{
		// Redirect to https if the connection is not secured
		//
		URI serviceURL = input.getServiceURL();
		if( serviceURL != null ){
			return new RedirectAction(serviceURL.toString());
		}
		return null;
		}

	/**
	 * Process an authentication request
	 * @param input information to process
	 * @return a X509 Principal
	 * @throws LoginException when the client gave no certificate
	 */
	public Principal getPrincipal(X509AuthenticatorInput input) 
		throws LoginException
		{
		if( input.getPrincipal() == null ){
			throw new LoginException("No client certificate");
		}
		return input.getPrincipal();
		}
	}
