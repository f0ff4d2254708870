/*
 * Opens a class path resource as the start of a chain. The resource name given to the constructor
 * is returned by getConfigProperties and read back through P_RESOURCE in init, so the value from
 * the configuration is the one that gets opened.
 */
package fr.seltatix.lavoisier.adaptor.a_text2xml;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a test resource.
 */
public class TextInputStreamConnector implements InputStreamConnector, ConfiguredAdaptor
{
    private static final Parameter<String> P_RESOURCE = Parameter.string("resource", "The class path of the resource");

    private String m_resource;

    public TextInputStreamConnector()
    {
        // Without an argument, the text resource expected/text.txt is used.
        this("expected/text.txt");
    }

    public TextInputStreamConnector(String resource)
    {
        m_resource = resource;
    }

    public Properties getConfigProperties()
    {
        Properties properties = new Properties();
        properties.setProperty(P_RESOURCE.getId(), m_resource);
        return properties;
    }

    public String getDescription()
    {
        return "This adaptor is for testing interface " + InputStreamConnector.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {P_RESOURCE};
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
        m_resource = P_RESOURCE.getValue(configuration);
    }

    public InputStream getAsInputStream() throws Exception
    {
        // The name is resolved from the class path root, with no leading slash; a missing resource
        // gives null instead of an exception.
        return getClass().getClassLoader().getResourceAsStream(m_resource);
    }
}
