/*
 * Reads a parameter whose configured value is a piece of XML, returned as the Xml object that the
 * ParameterValue provides; convert runs only when a value was given.
 */
package fr.seltatix.lavoisier.interfaces.usage.complex;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

/**
 * Describes an XML parameter.
 */
public class ParameterXml extends Parameter<Xml>
{
    public ParameterXml(String id, String description)
    {
        super(id, description);
    }

    @Override
    protected Xml convert(ParameterValue value) throws ConfigurationException
    {
        return value.getXml();
    }
}
