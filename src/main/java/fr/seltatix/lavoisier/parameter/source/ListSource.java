package fr.seltatix.lavoisier.parameter.source;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Source;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values, one per source added, in order; a source that gives none is left out.
 */
public class ListSource implements Source
{
    private List<Source> m_sources = new ArrayList<Source>();

    public void add(Source source)
    {
        m_sources.add(source);
    }

    public ParameterValue getParameterValue(String name) throws ConfigurationException
    {
        List<ParameterValue> values = new ArrayList<ParameterValue>();
        for (Source source : m_sources)
        {
            ParameterValue value = source.getParameterValue(name);
            if (value != null)
                values.add(value);
        }
        return new ParameterValue(name, values);
    }
}
