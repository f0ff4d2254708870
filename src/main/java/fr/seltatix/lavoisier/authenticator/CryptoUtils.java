package fr.seltatix.lavoisier.authenticator;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the login cookies and the digest of the white-listed passwords.
 * <br> A cookie is encrypted with AES-GCM under a key drawn once per process, so a cookie that was
 * changed, or made by another process, does not decrypt. The digest is the MD5 of the password in
 * upper-case hexadecimal (echo -n password | md5sum prints it in lower case).
 */
public class CryptoUtils
{
	private static final String CIPHER = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom s_random = new SecureRandom();
	private static byte[] s_key;

	public static synchronized byte[] getKey()
	{
		if (s_key == null)
		{
			s_key = new byte[16];
			s_random.nextBytes(s_key);
		}
		return s_key;
	}

	/**
	 * Returns the initialization vector and the encrypted bytes in URL-safe Base64, a valid cookie
	 * value.
	 */
	public static String encrypt(byte[] plain, byte[] key) throws GeneralSecurityException
	{
		byte[] iv = new byte[IV_LENGTH];
		s_random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(plain);
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
	}

	public static byte[] decrypt(String encrypted, byte[] key) throws GeneralSecurityException
	{
		byte[] in;
		try
		{
			in = Base64.getUrlDecoder().decode(encrypted);
		}
		catch (IllegalArgumentException e)
		{
			throw new GeneralSecurityException("Not an encrypted value", e);
		}
		if (in.length < IV_LENGTH + TAG_BITS / 8)
		{
			throw new GeneralSecurityException("Not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
		return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
	}

	public static String digest(char[] password) throws NoSuchAlgorithmException
	{
		byte[] hash = MessageDigest.getInstance("MD5").digest(new String(password).getBytes(StandardCharsets.UTF_8));
		return HexFormat.of().withUpperCase().formatHex(hash);
	}
}
