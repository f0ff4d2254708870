/*
 * Axis modes accepted by the axis parameter, matched by constant name.
 */
package fr.seltatix.lavoisier.renderer.chart;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum ChartAxis
implements EnumType
{
	normal,
	inverted,
	polar,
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
