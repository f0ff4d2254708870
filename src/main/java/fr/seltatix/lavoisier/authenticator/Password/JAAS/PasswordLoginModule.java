package fr.seltatix.lavoisier.authenticator.Password.JAAS;

import fr.seltatix.lavoisier.authenticator.CryptoUtils;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * Login module checking passwords against a configured map of digested
 * passwords
 * 
 */
public class PasswordLoginModule extends PasswordLoginModuleAbstract {

	/** The map of logins and digested passwords */
	public static final Parameter<Map<String, String>> P_PASSWORDS = (Parameter) Parameter.stringMap("passwords",
			"The map of login and encoded passwords");
	/**
	 * Maps each login to its stored digest. Entries must be in CryptoUtils.digest form, or they
	 * never match.
	 */
	private Map<String, String> m_passwords;

	@Override
	protected Parameter[] getUsage() {
		return new Parameter[] { P_PASSWORDS, P_TIME_TO_LIVE };
	}

	@Override
	protected void init(Map<String, ?> options) {
		m_passwords = P_PASSWORDS.getValue(options);
		// The password map is set first. The base init only reads the ttl.
		super.init(options);
	}

	// Implemented

	@Override
	protected void checkPassword(String user, char[] password) throws LoginException {
		// 1. Check if the user is known
		if (!m_passwords.containsKey(user)) {
			// Same message as a wrong password, so the reply does not reveal which logins exist.
			throw new LoginException("Unknown user: " + user);
		}
		// 2. Digest the password
		String digestedPassword;
		try {
			digestedPassword = CryptoUtils.digest(password);
		} catch (NoSuchAlgorithmException e) {
			// A missing digest algorithm is reported as a failed login.
			throw new LoginException("Could not authenticate user: " + user);
		}
		// 3. Retrieve the password from the map and compare to the digested
		// one
		if (!digestedPassword.equals(m_passwords.get(user))) {
			throw new LoginException("Unknown user: " + user);
		}
	}
}
