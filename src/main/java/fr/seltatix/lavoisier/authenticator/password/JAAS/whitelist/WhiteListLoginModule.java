package fr.seltatix.lavoisier.authenticator.password.JAAS.whitelist;

import fr.seltatix.lavoisier.authenticator.CryptoUtils;
import fr.seltatix.lavoisier.authenticator.password.JAAS.PasswordLoginModuleAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * WhiteList LoginModule.
 * <p/>
 * Authenticate against a white list of principal/password.
 * The principal can be accessed after login by using <code>Subject#getPrincipal()</code>.
 * <p/>
 * The password is hashed with MD5 algorithm.
 */
public class WhiteListLoginModule extends PasswordLoginModuleAbstract
{
	/**
	 * White list: map of (login,md5(password))
	 */
	private Map<String, String> m_passwords;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize(Map<String, ?> options)
	{
		m_passwords = (Map<String, String>) options;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Principal getPrincipal(String name, char[] password) throws Exception
	{
		if (! m_passwords.containsKey(name))
			throw new LoginException("Unknown user: " + name);

		String digestedPassword;
		try
		{
			digestedPassword = CryptoUtils.digest(password);
		}
		catch (NoSuchAlgorithmException e)
		{ throw new LoginException("Could not authenticate user: " + name); }

		if (MessageDigest.isEqual(digestedPassword.getBytes(StandardCharsets.UTF_8),
				m_passwords.get(name).toUpperCase().getBytes(StandardCharsets.UTF_8)))
			return new DefaultPrincipal(name);

		throw new LoginException("Unknown user: " + name);
	}
}
