package fr.seltatix.lavoisier;

import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The files of a Lavoisier application and of its engine and service, as paths relative to the
 * classpath root (the home directory excepted). The views directory must lie two levels below a
 * classpath directory, and the library directory path ends with '/'.
 */
public enum LavoisierFile
{
    HOME_DIRECTORY(System.getProperty(InputStreamFactory.PROPERTY_BASEDIR, ".")),
    APP_CONFIGURATION("application/application.properties"),
    APP_VIEWS_DIRECTORY("application/views"),
    LIB_DIRECTORY("engine/libraries/"),
    ENGINE_VIEWS_LIBRARIES("engine/libraries.properties"),
    ENGINE_POST_PROCESSORS("engine/post-processors.xml"),
    ENGINE_LOGGER("engine/logging.properties"),
    SERVICE_AUTHENTICATORS("service/authenticators.xml"),
    SERVICE_ROUTES("service/routes.properties"),
    SERVICE_HTTP_HEADERS("service/http-headers.properties"),
    SERVICE_RESOURCE_ALLOW("service/resource-allow.properties"),
    SERVICE_JSW("service/lavoisier-jsw.conf");

    private final String m_path;

    private LavoisierFile(String path)
    {
        m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }

    /**
     * Null when the classpath holds no such file.
     */
    public InputStream openIfAvailable()
    {
        return LavoisierFile.class.getResourceAsStream("/" + m_path);
    }

    /**
     * The default content stands for an absent file.
     */
    public InputStream open(String defaultContent)
    {
        InputStream in = openIfAvailable();
        return in != null ? in : new ByteArrayInputStream(defaultContent.getBytes());
    }

    public Properties getPropertiesIfAvailable() throws ConfigurationException
    {
        InputStream in = openIfAvailable();
        if (in == null)
        {
            return null;
        }
        Properties properties = new Properties();
        try
        {
            properties.load(in);
            in.close();
        }
        catch (IOException e)
        {
            throw new ConfigurationException("Failed to read file: " + m_path, e);
        }
        return properties;
    }
}
