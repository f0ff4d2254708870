/*
 * Authenticates a name and password through a JAAS LoginModule produced by a factory. init must
 * run first, because it stores the factory's options. Each later getPrincipal call passes those
 * options to a fresh module, together with a callback handler that carries the input's name and
 * password. The usage parameters come straight from the factory.
 */
package fr.seltatix.lavoisier.authenticator.password.impl;

import fr.seltatix.lavoisier.authenticator.PasswordAuthenticatorInputAbstract;
import fr.seltatix.lavoisier.authenticator.password.JAAS.LoginModuleFactory;
import fr.seltatix.lavoisier.authenticator.password.JAAS.PasswordCallbackHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public abstract class PasswordAuthenticatorAbstract<
		RH extends ResponsibilityHandler,
		AI extends PasswordAuthenticatorInputAbstract,
		AU extends AuthenticatedUser>
extends Authenticator<RH, AI, AU>
{
	private LoginModuleFactory m_factory;
	private Map<String, ?> m_options;

	protected PasswordAuthenticatorAbstract (
			Class<RH> responsibilityHandlerClass,
			Class<AI> authenticatorInputClass,
			Class<AU> authenticatedUserClass,
			LoginModuleFactory factory)
	{
		super ( responsibilityHandlerClass, authenticatorInputClass, authenticatedUserClass );
		m_factory = factory;
	}

	public Parameter[] getUsage ()
	{ return m_factory.getUsage (); }

	public void init (String viewId, Configuration configuration) throws Exception
	{
		// Options are read once here and shared by every later login.
		m_options = m_factory.getOptions ( configuration );
	}

	@Override
	public Principal getPrincipal (AI authenticatorInput) throws LoginException
	{
		LoginModule loginModule = m_factory.getLoginModule ();
		Subject subject = new Subject ();
		CallbackHandler callbackHandler = new PasswordCallbackHandler (
				authenticatorInput.getName (),
				authenticatorInput.getPassword () );
		// No shared state is passed, so each login stands alone.
		loginModule.initialize ( subject, callbackHandler, null, m_options );
		// commit runs only when login returned true. A false from either step becomes this
		// LoginException, while a LoginException thrown by the module itself propagates as it is.
		if (!(loginModule.login () && loginModule.commit ()))
			throw new LoginException ( "User is unknown or password is wrong for: " + authenticatorInput.getName () );

		// The result is the first principal the subject holds. commit must have added one, or
		// next() throws NoSuchElementException.
		return subject.getPrincipals ().iterator ().next ();
	}
}
