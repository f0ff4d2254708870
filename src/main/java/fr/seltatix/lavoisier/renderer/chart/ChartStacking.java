/*
 * Stacking modes accepted by the stacking parameter, matched by constant name.
 */
package fr.seltatix.lavoisier.renderer.chart;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum ChartStacking
implements EnumType
{
	none,
	normal,
	percent,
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
