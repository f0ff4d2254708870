package fr.seltatix.lavoisier.authenticator.password.JAAS;

import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * A login module that checks the login and password that its callback handler gives: login()
 * asks for them and gets the principal of the user, commit() adds it to the subject.
 */
public abstract class PasswordLoginModuleAbstract implements LoginModule
{
	private Subject m_subject;
	private CallbackHandler m_handler;
	private Principal m_principal;

	protected abstract void initialize(Map<String, ?> options);

	/**
	 * Returns the principal of the user, or throws when the login or password is wrong.
	 */
	protected abstract Principal getPrincipal(String name, char[] password) throws Exception;

	@Override
	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options)
	{
		m_subject = subject;
		m_handler = handler;
		initialize(options);
	}

	@Override
	public boolean login() throws LoginException
	{
		NameCallback name = new NameCallback("Login");
		PasswordCallback password = new PasswordCallback("Password", false);
		try
		{
			m_handler.handle(new Callback[] { name, password });
			m_principal = getPrincipal(name.getName(), password.getPassword());
			return true;
		}
		catch (LoginException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		}
	}

	@Override
	public boolean commit()
	{
		if (m_principal == null)
		{
			return false;
		}
		m_subject.getPrincipals().add(m_principal);
		return true;
	}

	@Override
	public boolean abort()
	{
		m_principal = null;
		return true;
	}

	@Override
	public boolean logout()
	{
		m_subject.getPrincipals().remove(m_principal);
		m_principal = null;
		return true;
	}
}
