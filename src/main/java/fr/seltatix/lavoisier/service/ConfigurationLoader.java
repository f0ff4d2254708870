/*
 * Reads a Properties configuration either from a classpath resource or from a filesystem file.
 * Both public paths resolve a missing path the same way, open a stream through InputStreamFactory,
 * and pass it to the private loader that parses and closes it.
 */
package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigurationLoader {
	private static final String PROPERTY_CONFIGURATION = "lavoisier.service";
	
	/*
	 * load configuration from resources
	 */
	public static Properties loadFromResources() 
	throws ConfigurationException, FileNotFoundException {
		return loadFromResources(null);
	}
	
	public static Properties loadFromResources(String configurationPath) 
	throws ConfigurationException, FileNotFoundException {
		// A null path falls back to the lavoisier.service system property, and then to
		// lavoisier-service.properties.
		if (configurationPath == null) {
			configurationPath = System.getProperty(PROPERTY_CONFIGURATION, "lavoisier-service.properties");
		}
		return load(InputStreamFactory.openResource(configurationPath));
	}
	
	/*
	 * load configuration from filesystem
	 */
	public static Properties load() 
	throws ConfigurationException, FileNotFoundException {
		// The cast is required because load(null) would be ambiguous between the String and
		// InputStream overloads.
		return load((String)null);
	}
	
	public static Properties load(String configurationPath) 
	throws ConfigurationException, FileNotFoundException {
		if (configurationPath == null) {
			configurationPath = System.getProperty(PROPERTY_CONFIGURATION, "lavoisier-service.properties");
		}
		return load(InputStreamFactory.openFile(configurationPath));
	}

	private static Properties load(InputStream stream) 
	throws ConfigurationException, FileNotFoundException {
		Properties prop = new Properties();
		// Try-with-resources closes the stream even when parsing fails, and any IOException is
		// rethrown as a ConfigurationException.
		try (InputStream in = stream) {
			prop.load(in);
		} catch (IOException e) {
			throw new ConfigurationException(e);
		}
		return prop;
	}
}
