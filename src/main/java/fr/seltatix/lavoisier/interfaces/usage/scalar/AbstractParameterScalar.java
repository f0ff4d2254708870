/*
 * Bridges the ParameterValue-based conversion of Parameter to a string-based one: subclasses only
 * parse a single string, which is taken from the value before each call.
 */
package fr.seltatix.lavoisier.interfaces.usage.scalar;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

/**
 * A parameter whose value is converted from a single string.
 */
public abstract class AbstractParameterScalar<T> extends Parameter<T>
{
    protected AbstractParameterScalar(String id, String description)
    {
        super(id, description);
    }

    protected abstract T convert(String value) throws ConfigurationException;

    @Override
    protected T convert(ParameterValue value) throws ConfigurationException
    {
        // Any ConfigurationException from the string conversion reaches Parameter.getValue, which
        // wraps it with the parameter id.
        return convert(value.getString());
    }
}
