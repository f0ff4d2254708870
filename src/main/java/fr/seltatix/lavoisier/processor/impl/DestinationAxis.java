/*
 * Names the axes a destination can follow; parsing turns hyphens into underscores, so
 * "following-sibling" maps to following_sibling.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum DestinationAxis implements EnumType
{
	following_sibling,
	following,
	ancestor;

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
}
