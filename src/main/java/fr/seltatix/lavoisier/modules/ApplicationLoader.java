/*
 * Prepares and loads the application's execution plans. The constructor checks the language
 * version, initializes properties and the schema, then syncs the plans cache: cached plans whose
 * module changed or vanished are deleted before new plans are written. The list is then filled
 * with plan files from the views tree, the libraries, the post processors and the authenticators.
 * load() parses every listed file and merges them against the schema, so it relies on the cache
 * the constructor wrote.
 */
package fr.seltatix.lavoisier.modules;

import fr.seltatix.lavoisier.EngineProperty;
import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.helpers.PropertiesLoader;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;

import org.w3c.dom.Document;

@SuppressWarnings("serial")
public class ApplicationLoader extends ArrayList<File> {
	
	private Schema m_schema;
	
	public ApplicationLoader() throws Exception {
		
		// Check language version
		if (EngineProperty.LANGUAGE_VERSION.getInteger() != _Configuration.VERSION) {
			throw new ConfigurationException("Your application is incompatible with current version of Lavoisier. Please run command lavoisier-update-application.");
		}
		
		// Load properties and get schema
		InputStream propertiesStream = LavoisierFile.APP_CONFIGURATION.openIfAvailable();
		PropertiesLoader.init(propertiesStream);
		m_schema = _Configuration.getSchema();
		
		// Create and update cache
		ApplicationPrevious previous = new ApplicationPrevious();
		ApplicationCurrent current = new ApplicationCurrent();
		// Order matters: removePlans deletes the digest file, so writePlans can rewrite it from
		// the current modules alone.
		previous.removePlans(current);
		current.writePlans(previous, m_schema);
		
		// Get root directory
		File m_plansDir = EngineProperty.PLANS_DIRECTORY.getFile();
		
		// Create list of files from index
		File viewsDir = new File(m_plansDir, LavoisierFile.APP_VIEWS_DIRECTORY.getPath());
		// Views come from a recursive walk of the cached views directory; library files follow in
		// whatever order the property name set yields.
		recurse(viewsDir);
		File libsDir = new File(m_plansDir, LavoisierFile.LIB_DIRECTORY.getPath());
		Properties lib = LavoisierFile.ENGINE_VIEWS_LIBRARIES
				.getPropertiesIfAvailable();
		for (String key : lib.stringPropertyNames()) {
			File libFile = new File(libsDir, key+".xml");
			super.add(libFile);
		}
		File postProcessorsFile = new File(m_plansDir, LavoisierFile.ENGINE_POST_PROCESSORS.getPath());
		super.add(postProcessorsFile);
		File authenticatorsFile = new File(m_plansDir, LavoisierFile.SERVICE_AUTHENTICATORS.getPath());
		super.add(authenticatorsFile);
	}
	private void recurse(File directory) {
		File[] entries = directory.listFiles();
		// listFiles returns null for a missing or unreadable directory, which adds no views rather
		// than failing.
		if (entries!=null) {
			for (File e : entries) {
				if (e.isDirectory()) {
					recurse(e);
				} else if (e.isFile() && e.getName().endsWith(".xml")) {
					super.add(e);
				}
			}
		}
	}
	
	/**
	 * Load all files, merge them and return the _Configuration entity
	 * 
	 * @throws ConfigurationException
	 */
	public _Configuration load() throws ConfigurationException {
		List<Document> plans = new ArrayList<Document>(super.size());
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// One builder parses every file; any parse or I/O failure is wrapped in a
			// ConfigurationException, so merge never receives a partial list.
			for (File file : this) {
				Document plan = builder.parse(file);
				plans.add(plan);
			}
		} catch (Exception e) {
			throw new ConfigurationException(e);
		}
		return _Configuration.merge(plans, m_schema);
	}
}
