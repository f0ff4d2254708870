package fr.seltatix.lavoisier;

import fr.seltatix.lavoisier.helpers.properties.LavoisierProperty;

import java.io.File;

/**
 * Properties of the engine, read from the system properties (the application properties are copied
 * there when the application is loaded), else their default.
 */
public enum EngineProperty implements LavoisierProperty
{
    LANGUAGE_VERSION("lavoisier.language.version", "16"),
    PLANS_DIRECTORY("lavoisier.plans.directory", "plans"),
    CACHE_THREADS("lavoisier.cache.threads", "4"),
    DATA_DIRECTORY("lavoisier.data.directory", "data");

    private final String m_name;
    private final String m_defaultValue;

    private EngineProperty(String name, String defaultValue)
    {
        m_name = name;
        m_defaultValue = defaultValue;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDefaultValue()
    {
        return m_defaultValue;
    }

    private String getValue()
    {
        return System.getProperty(m_name, m_defaultValue);
    }

    public File getFile()
    {
        return new File(getValue());
    }

    public Integer getInteger()
    {
        return Integer.valueOf(getValue());
    }
}
