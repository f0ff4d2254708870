package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration given to an adaptor: its parameter values, by name. A value given twice keeps
 * the last one.
 */
public class ConfigurationImpl implements Configuration
{
    private Map<String, ParameterValue> m_values;

    /**
     * @param values the parameter values (null items are left out), or null when none is given
     */
    public ConfigurationImpl(ParameterValue[] values)
    {
        m_values = new HashMap<String, ParameterValue>();
        if (values != null)
        {
            for (ParameterValue value : values)
            {
                if (value != null)
                    m_values.put(value.getName(), value);
            }
        }
    }

    public ParameterValue getParameterValue(String id)
    {
        return m_values.get(id);
    }
}
