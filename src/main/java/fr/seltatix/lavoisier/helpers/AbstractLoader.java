package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Load configuration file content from a properties file.
 *
 */
public abstract class AbstractLoader {

    /**
     * property set for specifying configuration file path
     */
    private static final String PROPERTY_CONFIGURATION = "lavoisier.service";

    /**
     * Load configuration from a properties file, the filepath is read from a property (lavoisier.service). If the
     * property is not set, {@code lavoisier-service.properties} is used.
     * @return The structure containing all information of the configuration file.
     * @throws fr.seltatix.lavoisier.interfaces.error.ConfigurationException error while processing
     * @throws java.io.FileNotFoundException error while processing
     */
    public Properties load() throws ConfigurationException, FileNotFoundException {
        // The system property is read on every call, so changing it at runtime affects the next
        // load. The default name is handed to the subclass's openStream, which decides where it is
        // looked up.
        return this.load(System.getProperty(PROPERTY_CONFIGURATION, "lavoisier-service.properties"));
    }

    /**
     * Load configuration from a properties file.
     * @param path the path of the properties file to read
     * @return The structure containing all information of the configuration file.
     * @throws fr.seltatix.lavoisier.interfaces.error.ConfigurationException error while processing
     * @throws java.io.FileNotFoundException error while processing
     */
    public Properties load(String path) throws ConfigurationException, FileNotFoundException {
        // Opened outside the try block so a FileNotFoundException reaches the caller as itself.
        // Inside the try it would be caught as an IOException and wrapped.
        InputStream stream = openStream(path);

        /**
         * read configuration from a properties file
         */
        Properties prop = new Properties();
        try {
			// Properties.load reads the stream as ISO 8859-1. When a key is repeated, the later
			// value replaces the earlier one.
			prop.load(stream);
		} catch (IOException e) {
			// Read errors are wrapped so callers only need to handle ConfigurationException and
			// FileNotFoundException.
			throw new ConfigurationException(e);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// The properties are already read; a failure to close does not affect them.
			}
		}
        return prop;
    }

    /**
     * create a stream on the path (file system or jar)
     * @param path the path to open
     * @return the opened stream
     * @throws ConfigurationException error while opening
     * @throws FileNotFoundException the path could not be found
     */
    public abstract InputStream openStream(String path) throws FileNotFoundException, ConfigurationException;


}
