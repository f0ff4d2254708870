/*
 * Lists java.util.logging level names for configuration, each mapped to its Level by name.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

import java.util.logging.Level;

public enum EventLogLevel implements EnumType
{
	SEVERE,
	WARNING,
	INFO,
	CONFIG,
	FINE,
	FINER,
	FINEST;

	@Override
	public EnumType toEnumerated(String value) throws IllegalArgumentException
	{
		// Names must match a constant exactly, including case; others throw
		// IllegalArgumentException.
		return valueOf(value);
	}

	@Override
	public EnumType[] enumerateds()
	{
		return values();
	}

	/**
	 * The java.util.logging level of the same name.
	 */
	public Level getLevel()
	{
		return Level.parse(name());
	}
}
