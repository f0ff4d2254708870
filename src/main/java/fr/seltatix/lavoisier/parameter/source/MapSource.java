/*
 * Combines several sources into one map value, reading each entry from its own source and keeping
 * the order in which the keys were put.
 */
package fr.seltatix.lavoisier.parameter.source;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Source;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of values, one per key put, in order; a source that gives none is left out.
 */
public class MapSource implements Source
{
    private Map<String, Source> m_sources = new LinkedHashMap<String, Source>();

    public void put(String key, Source source)
    {
        m_sources.put(key, source);
    }

    public ParameterValue getParameterValue(String name) throws ConfigurationException
    {
        Map<String, ParameterValue> values = new LinkedHashMap<String, ParameterValue>();
        for (Map.Entry<String, Source> entry : m_sources.entrySet())
        {
            // Each source is asked under its own key, while the requested name only names the
            // resulting ParameterValue; e.g. put("a", s) reads s.getParameterValue("a").
            ParameterValue value = entry.getValue().getParameterValue(entry.getKey());
            // A key whose source returns null is left out, so the result can be an empty map but
            // is never null.
            if (value != null)
                values.put(entry.getKey(), value);
        }
        return new ParameterValue(name, values);
    }
}
