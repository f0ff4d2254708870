package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.helpers.properties.LavoisierProperties;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the HTTP service: the classpath resource lavoisier-service.properties (or the one
 * that -Dlavoisier.service names), copied into the system properties where a key is not set yet.
 */
public class ServerProperties extends LavoisierProperties
{
    public ServerProperties() throws ConfigurationException, FileNotFoundException
    {
        super(ConfigurationLoader.loadFromResources());
    }

    /**
     * The properties file (classpath resource or file) that the setting names; empty when unset.
     */
    public Properties getProperties(ServerProperty prop)
    {
        Properties properties = new Properties();
        String path = getString(prop);
        if (path != null)
        {
            try (InputStream in = InputStreamFactory.openResourceOrFile(path))
            {
                properties.load(in);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Failed to read file: " + path, e);
            }
        }
        return properties;
    }
}
