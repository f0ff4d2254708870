package fr.seltatix.lavoisier.interfaces.usage.scalar;

/**
 * Implemented by the enumerations that a {@link ParameterEnumeration} accepts.
 */
public interface EnumType
{
    /**
     * Returns the constant named by value.
     */
    public EnumType toEnumerated(String value) throws IllegalArgumentException;

    /**
     * Returns all the constants.
     */
    public EnumType[] enumerateds();
}
