package fr.seltatix.lavoisier.interfaces.usage;

import fr.seltatix.lavoisier.parameter.value.ParameterValue;

/**
 * The parameter values given to an adaptor, read through its {@link Parameter}s.
 */
public interface Configuration
{
    /**
     * Returns the value given for the parameter id, or null when none was given.
     */
    public ParameterValue getParameterValue(String id);
}
