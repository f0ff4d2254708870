/*
 * Lists the aggregate functions; parsing accepts only a name that matches a constant exactly.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum AggregateFunction implements EnumType
{
	count,
	sum,
	avg,
	min,
	max;

	@Override
	public EnumType toEnumerated(String value) throws IllegalArgumentException
	{
		return valueOf(value);
	}

	@Override
	public EnumType[] enumerateds()
	{
		return values();
	}
}
