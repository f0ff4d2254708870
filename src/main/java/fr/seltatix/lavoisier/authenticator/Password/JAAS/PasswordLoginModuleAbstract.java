/*
 * Authenticates a user either from an encrypted session cookie or from a login and password, and
 * after a password success hands a fresh cookie back by throwing. getPrincipal reads the values
 * that the callback handler has put into the four callback fields returned by getCallbacks. The
 * cookie plaintext is an 8-byte millisecond timestamp followed by the user name bytes, built by
 * toBytes and parsed back by toPair, and encrypted with a key held in a static field that every
 * instance shares. Subclasses supply the password check and the parameter list.
 */
package fr.seltatix.lavoisier.authenticator.Password.JAAS;

import fr.seltatix.lavoisier.authenticator.CryptoUtils;
import fr.seltatix.lavoisier.authenticator.Password.CookieCallback;
import fr.seltatix.lavoisier.authenticator.Password.NoCookieException;
import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.LoginModuleAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.exception.EmptyLoginException;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.util.Map;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.utils.Pair;

/**
 * Base login module for login/password authentication, keeping the session in
 * an encrypted cookie
 * 
 */
public abstract class PasswordLoginModuleAbstract extends LoginModuleAbstract {

	// Attributes
	private static final byte[] KEY = CryptoUtils.generateKey();

	private static Logger s_logger = Logger.getLogger(PasswordLoginModuleAbstract.class.getName());

	/** Option to set the time to live */
	public static final Parameter<Integer> P_TIME_TO_LIVE = Parameter
			.integer("ttl", "The time to live of a session (in seconds)").setDefault(10800); //$NON-NLS-1$
	private long m_ttl;

	private final NameCallback cb_name = new NameCallback("User name");
	private final PasswordCallback cb_password = new PasswordCallback("User password", true);
	private final CookieCallback cb_cookie = new CookieCallback();
	private final TextInputCallback cb_redirect = new TextInputCallback("URL to redirect");

	/**
	 * Constructor
	 */
	public PasswordLoginModuleAbstract() {
	}

	// Abstract

	protected abstract Parameter[] getUsage();

	// Overriden

	@Override
	protected Callback[] getCallbacks() {
		return new Callback[] { cb_name, cb_password, cb_cookie, cb_redirect };
	}

	@Override
	protected void init(Map<String, ?> options) {
		// The ttl option is in seconds, and multiplying by 1000L converts it to milliseconds in
		// long arithmetic, so the default 10800 becomes 10,800,000 ms, or three hours.
		m_ttl = P_TIME_TO_LIVE.getValue(options) * 1000L;
	}

	@Override
	protected Principal getPrincipal() throws LoginException {
		String cookie = cb_cookie.getCookie();

		// 1. Accept a valid, non-expired cookie
		if (cookie != null) {
			try {
				byte[] decryptedBytes = CryptoUtils.decrypt(cookie, KEY);

				Pair<Long, String> pair = toPair(decryptedBytes);
				long timestamp = pair.getFirst();
				// The session is valid while the current time is before creation time plus ttl;
				// for example, a cookie stamped at 1,000,000 with the default ttl is accepted
				// until 11,800,000. An expired cookie falls through to the password path.
				if (System.currentTimeMillis() < timestamp + m_ttl) {
					return new DefaultPrincipal(pair.getSecond());
				}
							
			} catch (GeneralSecurityException e) {
				// A cookie that fails to decrypt is only logged, so the request continues to the
				// form or the password check instead of failing.
				s_logger.info("Failed to decrypt cookie [" + e.getMessage() + "]");
			}
		}

		String user = cb_name.getName();
		char[] password = cb_password.getPassword();

		// 2. Ask for the login form if the password or login has not been
		// set
		if ((user == null) || (password == null)) {
			// A missing login or password, such as on a request with no form body, makes
			// PasswordExceptionHandler return the login page.
			throw new EmptyLoginException();
		}
		// 3. Check the login and password
		checkPassword(user, password);
		// 4. If it was accepted, we may return a cookie
		try {
			// The timestamp records this successful login and starts the ttl window that the
			// cookie branch above checks.
			byte[] decryptedBytes = toBytes(System.currentTimeMillis(), user);
			cookie = CryptoUtils.encrypt(decryptedBytes, KEY);
		} catch (GeneralSecurityException e) {
			throw new LoginException("Failed to encrypt cookie: " + user);
		}
		// 5. Send the cookie and redirect
		String redirect = cb_redirect.getText();
		// Success is signalled by throwing: the exception handler sets the cookie and sends a 302
		// to the redirect URL, so a password login never returns a principal here; a later request
		// carrying the cookie does.
		throw new NoCookieException(cookie, redirect);
	}

	// Abstract

	/**
	 * Checks that user and password are valid
	 * 
	 * @param user
	 * @param password
	 * @throws LoginException
	 */
	protected abstract void checkPassword(String user, char[] password) throws LoginException;

	// Utilities

	private static final int LONG_SIZE = 8;

	/**
	 * The name is encoded with the platform default charset, the same one toPair decodes with; for
	 * the user bob the array is 8 + 3 = 11 bytes.
	 */
	private static byte[] toBytes(long timestamp, String content) {
		byte[] contentBytes = content.getBytes();
		ByteBuffer buffer = ByteBuffer.allocate(LONG_SIZE + contentBytes.length);
		buffer.putLong(timestamp);
		buffer.put(contentBytes);
		return buffer.array();
	}

	private static Pair<Long, String> toPair(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);

		Pair<Long, String> pair = new Pair<>();
		pair.setFirst(buffer.getLong());

		// Everything after the first 8 bytes is the user name, so an 11-byte input gives a 3-byte
		// name.
		byte[] stringBytes = new byte[bytes.length - LONG_SIZE];
		buffer.get(stringBytes);

		pair.setSecond(new String(stringBytes));
		return pair;
	}
}
