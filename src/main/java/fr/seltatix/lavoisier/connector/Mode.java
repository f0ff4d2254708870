/*
 * Two database access modes, read-only and read-write; toEnumerated maps a constant's exact name
 * back through valueOf.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum Mode implements EnumType {
    RO,
    RW;

    @Override
    public EnumType toEnumerated(String value) throws IllegalArgumentException {
        return valueOf(value);
    }

    @Override
    public EnumType[] enumerateds() {
        return values();
    }
}
