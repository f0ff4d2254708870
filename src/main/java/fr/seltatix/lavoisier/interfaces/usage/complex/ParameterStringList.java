/*
 * Reads a parameter whose configured value is a list of strings and returns the list as the
 * ParameterValue gives it; a missing value follows the default and optional rules of
 * Parameter.getValue.
 */
package fr.seltatix.lavoisier.interfaces.usage.complex;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.List;

/**
 * Describes a list of strings parameter.
 */
public class ParameterStringList extends Parameter<List<String>>
{
    public ParameterStringList(String id, String description)
    {
        super(id, description);
    }

    @Override
    protected List<String> convert(ParameterValue value) throws ConfigurationException
    {
        return value.getStringList();
    }
}
