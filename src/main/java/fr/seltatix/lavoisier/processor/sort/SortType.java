/*
 * Names the orderings a set of values can use; toEnumerated maps a name to its constant and throws
 * IllegalArgumentException for an unknown name.
 */
package fr.seltatix.lavoisier.processor.sort;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

public enum SortType
    implements EnumType
{
    text,
    number,
    date,
    unsorted;

    public EnumType toEnumerated(String value)
        throws IllegalArgumentException
    {
        return valueOf(value);
    }

    public EnumType[] enumerateds()
    {
        return values();
    }
}
