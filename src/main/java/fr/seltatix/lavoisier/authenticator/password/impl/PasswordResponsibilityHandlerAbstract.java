/*
 * Decides from a request whether password authentication applies, by loading the request into one
 * shared input and checking its name and password.
 */
package fr.seltatix.lavoisier.authenticator.password.impl;

import fr.seltatix.lavoisier.authenticator.PasswordAuthenticatorInputAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.ResponsibilityHandlerAbstract;

import org.glassfish.grizzly.http.server.Request;

public class PasswordResponsibilityHandlerAbstract extends ResponsibilityHandlerAbstract
{
	PasswordAuthenticatorInputAbstract m_input;

	public PasswordResponsibilityHandlerAbstract (String authId, PasswordAuthenticatorInputAbstract input)
	{
		super ( authId );
		m_input = input;
	}

	public Responsible isResponsibleFor (Request request)
	{
		try
		{
			m_input.setRequest ( request );
			// Missing fields or a failed parse give MAYBE. An explicit empty pair, such as a body
			// "login=&password=", gives NO, and anything else gives YES.
			if (m_input.getName () == null || m_input.getPassword () == null)
				return Responsible.MAYBE;
			if (m_input.getName ().equals ( "" ) && m_input.getPassword ().length == 0)
				return Responsible.NO;
			return Responsible.YES;
		}
		catch (Exception e)
		{
			return Responsible.MAYBE;
		}
	}
}
