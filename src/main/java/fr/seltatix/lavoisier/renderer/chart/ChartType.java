/*
 * Series types for the type parameter; the deprecated renderer defaults it to column.
 */
package fr.seltatix.lavoisier.renderer.chart;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum ChartType
implements EnumType
{
	column,
	bar,
	area,
	areaspline,
	line,
	spline,
	;

	@Override
	public EnumType toEnumerated(String value) throws IllegalArgumentException {
		// Matching is exact and case-sensitive; an unknown name throws.
		return valueOf(value);
	}

	@Override
	public EnumType[] enumerateds() {
		return values();
	}
    
}
