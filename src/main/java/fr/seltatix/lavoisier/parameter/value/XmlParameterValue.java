package fr.seltatix.lavoisier.parameter.value;

import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

/**
 * A parameter value that is XML.
 */
public class XmlParameterValue extends ParameterValue
{
    public XmlParameterValue(String name, Xml value)
    {
        super(name, value);
    }
}
