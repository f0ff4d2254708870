/*
 * Reads a parameter whose configured value is a map from string keys to strings and returns that
 * map directly; a missing value is resolved by the default and optional rules of Parameter
 * instead.
 */
package fr.seltatix.lavoisier.interfaces.usage.complex;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.Map;

/**
 * Describes a map of strings parameter.
 */
public class ParameterStringMap extends Parameter<Map<String, String>>
{
    public ParameterStringMap(String id, String description)
    {
        super(id, description);
    }

    @Override
    protected Map<String, String> convert(ParameterValue value) throws ConfigurationException
    {
        return value.getStringMap();
    }
}
