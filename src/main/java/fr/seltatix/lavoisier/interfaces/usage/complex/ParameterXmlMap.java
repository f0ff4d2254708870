/*
 * Reads a parameter whose configured value maps names to XML pieces, returned as the
 * ParameterValue gives it; Parameter.xmlMap is the factory that creates it.
 */
package fr.seltatix.lavoisier.interfaces.usage.complex;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.Map;

/**
 * Describes a map of XML parameter.
 */
public class ParameterXmlMap extends Parameter<Map<String, Xml>>
{
    public ParameterXmlMap(String id, String description)
    {
        super(id, description);
    }

    @Override
    protected Map<String, Xml> convert(ParameterValue value) throws ConfigurationException
    {
        return value.getXmlMap();
    }
}
