/*
 * Reads a parameter whose value names one constant of an EnumType; the default constant serves
 * both as the fallback value and as the object that looks names up and lists the choices.
 */
package fr.seltatix.lavoisier.interfaces.usage.scalar;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.Arrays;

/**
 * A parameter whose value is one of the constants of an enumeration.
 */
public class ParameterEnumeration<E extends EnumType> extends AbstractParameterScalar<E>
{
    /**
     * This field is used only for its lookup methods, so convert can work only when the
     * constructor's default is non-null.
     */
    private E m_constant;

    public ParameterEnumeration(String id, String description, E defaultValue)
    {
        super(id, description);
        m_constant = defaultValue;
        setDefault(defaultValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected E convert(String value) throws ConfigurationException
    {
        try
        {
            return (E) m_constant.toEnumerated(value.trim());
        }
        catch (IllegalArgumentException e)
        {
            // The message lists every accepted constant, as built by Arrays.toString over
            // enumerateds().
            throw new ConfigurationException("Unexpected value '" + value + "', expected one of "
                    + Arrays.toString(m_constant.enumerateds()));
        }
    }
}
