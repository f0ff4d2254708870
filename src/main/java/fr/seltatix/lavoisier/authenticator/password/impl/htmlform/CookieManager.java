/*
 * Builds and reads the login cookie. Its value is the encrypted form of an 8-byte creation time
 * followed by the login's bytes. createCookie encrypts that layout with KEY. getCookie finds the
 * named cookie, decrypts it with the same KEY and splits it back into a (time, login) pair, or
 * yields null.
 */
package fr.seltatix.lavoisier.authenticator.password.impl.htmlform;

import fr.seltatix.lavoisier.authenticator.CryptoUtils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.utils.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CookieManager
{
	private final static byte[] KEY = CryptoUtils.getKey ();
	private final static Logger s_logger = LoggerFactory.getLogger (HTMLFormAuthenticatorInput.class);
	private final static int LONG_SIZE = Long.SIZE / 8;

	static Cookie createCookie (String login, String id) throws LoginException
	{
		byte[] decryptedBytes = toBytes ( System.currentTimeMillis (), login );
		String encryptedBytes;
		try
		{ encryptedBytes = CryptoUtils.encrypt ( decryptedBytes, KEY ); }
		catch (GeneralSecurityException e)
		{ throw new LoginException ( "Failed to encrypt cookie: " + login ); }
		Cookie cookie = new Cookie ( id, encryptedBytes );
		// Path "/" makes the browser send the cookie with every path of the site, and logout must
		// use the same path to clear it.
		cookie.setPath ( "/" );
		return cookie;
	}

	static Pair<Long, String> getCookie (Request request, String id)
	{
		String cookie = getCookie ( request.getCookies (), id );
		if (cookie != null)
		{
			try
			{
				byte[] decryptedBytes = CryptoUtils.decrypt ( cookie, KEY );
				return toPair ( decryptedBytes );
			}
			catch (GeneralSecurityException e)
			{
				// A cookie that will not decrypt counts as no cookie, and null is returned.
				s_logger.info ( "Failed to decrypt cookie [{}]", e.getMessage () );
			}
		}
		return null;
	}

	private static String getCookie (Cookie[] cookies, String id)
	{
		if (cookies != null)
		{
			for (Cookie cookie : cookies)
			{
				if (cookie.getName ().equals ( id ))
				{
					return cookie.getValue ();
				}
			}
		}
		return null;
	}

	private static byte[] toBytes (long timestamp, String content)
	{
		// This method and toPair both use the platform default charset, so the login round-trips
		// within one JVM. For "bob" the buffer holds 8 + 3 = 11 bytes.
		byte[] contentBytes = content.getBytes ();
		ByteBuffer buffer = ByteBuffer.allocate ( LONG_SIZE + contentBytes.length );
		buffer.putLong ( timestamp );
		buffer.put ( contentBytes );
		return buffer.array ();
	}

	private static Pair<Long, String> toPair (byte[] bytes)
	{
		ByteBuffer buffer = ByteBuffer.wrap ( bytes );
		Pair<Long, String> pair = new Pair<Long, String> ();
		pair.setFirst ( buffer.getLong () );
		byte[] stringBytes = new byte[bytes.length - LONG_SIZE];
		buffer.get ( stringBytes );
		pair.setSecond ( new String ( stringBytes ) );
		return pair;
	}
}
