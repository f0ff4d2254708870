package fr.seltatix.lavoisier.helpers;

import java.io.UnsupportedEncodingException;

/**
 * Makes a URL as a client sent it a valid URI: each character that a URI may not hold (a space,
 * a non-ASCII character, a quote...) is percent-encoded in UTF-8; the reserved characters and the
 * escapes already there stay.
 */
public class URIEncoder
{
	private static final String ILLEGAL = " \"<>\\^`{|}";

	public static String encode(String url) throws UnsupportedEncodingException
	{
		StringBuilder encoded = new StringBuilder();
		for (int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c > 0x20 && c < 0x7f && ILLEGAL.indexOf(c) < 0)
			{
				encoded.append(c);
			}
			else
			{
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes("UTF-8"))
				{
					encoded.append(String.format("%%%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return encoded.toString();
	}
}
