/*
 * Gives the inherited load methods their input stream, which they read into Properties and close
 * afterwards.
 */
package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Load configuration file content from a jar
 * 
 */
public class ResourceLoader extends AbstractLoader {

	@Override
	public InputStream openStream(String path) throws FileNotFoundException,
			ConfigurationException {
		// The path, including the default chosen by load(), goes to
		// InputStreamFactory.openResource unchanged.
		return InputStreamFactory.openResource(path);
	}

}
