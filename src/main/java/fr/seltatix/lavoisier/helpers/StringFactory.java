package fr.seltatix.lavoisier.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text from streams.
 */
public class StringFactory
{
	/**
	 * Reads the rest of the stream as UTF-8 text.
	 */
	public static String create(InputStream in) throws IOException
	{
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
