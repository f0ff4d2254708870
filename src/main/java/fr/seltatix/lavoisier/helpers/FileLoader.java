/*
 * Supplies the stream that the inherited load methods read into Properties and then close
 * themselves.
 */
package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Load configuration file content from the repertory structure
 * 
 */
public class FileLoader extends AbstractLoader {

	@Override
	public InputStream openStream(String path) throws ConfigurationException,
			FileNotFoundException {
		// Opening the path and raising its exceptions are left to InputStreamFactory.
		return InputStreamFactory.openFile(path);

	}
}
