/*
 * Names where a destination can be placed; parsing turns hyphens into underscores, so
 * "first-child" maps to first_child and "last-child" to last_child.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum DestinationType implements EnumType
{
	preceding_sibling,
	following_sibling,
	first_child,
	last_child,
	attribute;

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
