/*
 * Defines a typed adaptor parameter with an id, a description, an optional default and an optional
 * flag, the last two set fluently. It reads its value in one of two ways: from a Configuration,
 * where the raw ParameterValue goes through the subclass's convert and a failure is rethrown with
 * the parameter id, or from a map of options that are already converted. The static factories
 * build the concrete kinds: scalar ones through AbstractParameterScalar, and complex ones through
 * the complex classes.
 */
package fr.seltatix.lavoisier.interfaces.usage;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterStringList;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterStringMap;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterXml;
import fr.seltatix.lavoisier.interfaces.usage.complex.ParameterXmlMap;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.interfaces.usage.scalar.AbstractParameterScalar;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterQName;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterXPath;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.xpath.XPath;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Describes a parameter that an adaptor accepts, and reads its value from a configuration.
 * A parameter with no value given is required, unless it has a default or is optional.
 */
public abstract class Parameter<T>
{
    /**
     * The key looked up both in the configuration and in the options map.
     */
    private String m_id;
    private String m_description;
    /**
     * Both getValue methods return this when no value is found, and a non-null default also stops
     * the parameter from being required.
     */
    private T m_default;
    private boolean m_optional;

    protected Parameter(String id, String description)
    {
        m_id = id;
        m_description = description;
    }

    public String getId()
    {
        return m_id;
    }

    public String getDescription()
    {
        return m_description;
    }

    public T getDefault()
    {
        return m_default;
    }

    public boolean isOptional()
    {
        return m_optional;
    }

    /**
     * Returns this so that calls can be chained on a factory result, e.g. Parameter.integer(id,
     * description).setDefault(10).setOptional().
     */
    public Parameter<T> setDefault(T value)
    {
        m_default = value;
        return this;
    }

    public Parameter<T> setOptional()
    {
        m_optional = true;
        return this;
    }

    /**
     * Converts the value given in the configuration.
     */
    protected abstract T convert(ParameterValue value) throws ConfigurationException;

    /**
     * Returns the converted value, else the default, else null for an optional parameter.
     */
    public T getValue(Configuration configuration) throws ConfigurationException
    {
        // A null configuration counts as giving no value, so the default and optional rules below
        // decide the result.
        ParameterValue value = (configuration != null) ? configuration.getParameterValue(m_id) : null;
        if (value == null)
        {
            // The parameter is required only when it has no default and is not optional; an
            // optional parameter without a default yields null here.
            if (m_default == null && ! m_optional)
            {
                throw new ConfigurationException("Missing required parameter: " + m_id);
            }
            return m_default;
        }
        try
        {
            return convert(value);
        }
        catch (ConfigurationException e)
        {
            // The wrapped message names the parameter, e.g. "Invalid value for parameter 'size':
            // Not an integer: abc". Only ConfigurationException is wrapped, and any other
            // exception from convert passes through unchanged.
            throw new ConfigurationException("Invalid value for parameter '" + m_id + "': " + e.getMessage(), e);
        }
    }

    /**
     * Returns the value of the options (already converted), else the default.
     */
    @SuppressWarnings("unchecked")
    public T getValue(Map<String, ?> options)
    {
        // Values here are taken as already converted: the cast to T is unchecked, and a missing
        // value yields the default without the required check.
        Object value = (options != null) ? options.get(m_id) : null;
        return (value != null) ? (T) value : m_default;
    }

    public static Parameter<String> string(String id, String description)
    {
        return new AbstractParameterScalar<String>(id, description)
        {
            public String convert(String value)
            {
                return value;
            }
        };
    }

    public static Parameter<Integer> integer(String id, String description)
    {
        return new AbstractParameterScalar<Integer>(id, description)
        {
            public Integer convert(String value) throws ConfigurationException
            {
                try
                {
                    // Surrounding whitespace is trimmed, so " 42 " gives 42, while a number
                    // outside the int range fails like any other non-integer.
                    return Integer.valueOf(value.trim());
                }
                catch (NumberFormatException e)
                {
                    throw new ConfigurationException("Not an integer: " + value);
                }
            }
        };
    }

    public static Parameter<Boolean> bool(String id, String description)
    {
        return new AbstractParameterScalar<Boolean>(id, description)
        {
            public Boolean convert(String value) throws ConfigurationException
            {
                String v = value.trim();
                // Only the exact lowercase words are accepted after trimming, so "yes" is rejected
                // rather than read as false, and "TRUE" is rejected too.
                if (! v.equals("true") && ! v.equals("false"))
                {
                    throw new ConfigurationException("Not a boolean (true or false): " + value);
                }
                return Boolean.valueOf(v);
            }
        };
    }

    public static Parameter<File> file(String id, String description)
    {
        return new AbstractParameterScalar<File>(id, description)
        {
            public File convert(String value)
            {
                // The path is trimmed but not otherwise checked, and the file need not exist.
                return new File(value.trim());
            }
        };
    }

    public static Parameter<QName> qname(String id, String description)
    {
        return new ParameterQName(id, description);
    }

    public static Parameter<XPath> xpath(String id, String description)
    {
        return new ParameterXPath(id, description);
    }

    public static Parameter<List<String>> stringList(String id, String description)
    {
        return new ParameterStringList(id, description);
    }

    public static Parameter<Map<String, String>> stringMap(String id, String description)
    {
        return new ParameterStringMap(id, description);
    }

    public static Parameter<Xml> xml(String id, String description)
    {
        return new ParameterXml(id, description);
    }

    public static Parameter<Map<String, Xml>> xmlMap(String id, String description)
    {
        return new ParameterXmlMap(id, description);
    }
}
