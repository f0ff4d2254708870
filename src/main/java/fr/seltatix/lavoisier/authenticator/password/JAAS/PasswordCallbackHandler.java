/*
 * Holds one login and password from construction and gives them to every NameCallback and
 * PasswordCallback of each handle call, so one handler answers repeated prompts.
 */
package fr.seltatix.lavoisier.authenticator.password.JAAS;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the name and password callbacks of a login module with the login and password given.
 */
public class PasswordCallbackHandler implements CallbackHandler
{
	private String m_name;
	private char[] m_password;

	public PasswordCallbackHandler(String name, char[] password)
	{
		m_name = name;
		m_password = password;
	}

	@Override
	public void handle(Callback[] callbacks) throws UnsupportedCallbackException
	{
		for (Callback callback : callbacks)
		{
			// Any other kind of callback fails the whole call with UnsupportedCallbackException,
			// even after earlier callbacks in the array were answered.
			if (callback instanceof NameCallback)
				((NameCallback) callback).setName(m_name);
			else if (callback instanceof PasswordCallback)
				((PasswordCallback) callback).setPassword(m_password);
			else
				throw new UnsupportedCallbackException(callback);
		}
	}
}
