/*
 * Lists the character encodings every JDK supports. Parsing maps "UTF-8" to UTF_8, and getCharset
 * reverses it, so UTF_16BE looks up "UTF-16BE".
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

import java.nio.charset.Charset;

public enum EncodingType implements EnumType
{
	US_ASCII,
	ISO_8859_1,
	UTF_8,
	UTF_16BE,
	UTF_16LE,
	UTF_16;

	@Override
	public EnumType toEnumerated(String value) throws IllegalArgumentException
	{
		value = value.replace('-', '_');
		return valueOf(value);
	}

	@Override
	public EnumType[] enumerateds()
	{
		return values();
	}

	public Charset getCharset()
	{
		String charset = name().replace('_', '-');
		return Charset.forName(charset);
	}
}
