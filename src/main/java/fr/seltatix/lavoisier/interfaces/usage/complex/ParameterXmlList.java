/*
 * Reads a parameter whose configured value is a list of XML pieces, returned as the ParameterValue
 * gives it; unlike the other complex kinds, no Parameter factory method creates it.
 */
package fr.seltatix.lavoisier.interfaces.usage.complex;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.List;

/**
 * Describes a list of XML parameter.
 */
public class ParameterXmlList extends Parameter<List<Xml>>
{
    public ParameterXmlList(String id, String description)
    {
        super(id, description);
    }

    @Override
    protected List<Xml> convert(ParameterValue value) throws ConfigurationException
    {
        return value.getXmlList();
    }
}
