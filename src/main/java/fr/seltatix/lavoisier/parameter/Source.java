package fr.seltatix.lavoisier.parameter;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

/**
 * Where the value of a parameter comes from.
 */
public interface Source
{
    /**
     * @return the value under the given name, or null when the source gives none
     */
    public ParameterValue getParameterValue(String name) throws ConfigurationException;
}
