package fr.seltatix.lavoisier.helpers;

/**
 * Base64 decoding that answers null, not an exception, for a value that is not Base64.
 */
public class Base64
{
	public static byte[] decodeToBytes(String value)
	{
		try
		{
			return java.util.Base64.getDecoder().decode(value);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
