package fr.seltatix.lavoisier.modules;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.helpers.ClasspathDirectory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;

import org.w3c.dom.Document;

/**
 * The application object represents the application as given by the user.
 * 
 * For each application module, we get the module file, its digest,
 * and the list of authenticators. This is everything we may need for
 * processing the user application.
 * 
 */
@SuppressWarnings("serial")
public class ApplicationCurrent extends ApplicationAbstract<ModuleCurrent> {

	private static Logger s_logger = 
		Logger.getLogger(ApplicationCurrent.class.getName());
	
	/**
	 * A single module, plus the libraries, post processors and authenticators added by init.
	 */
	public ApplicationCurrent(String relativePath) throws NoSuchAlgorithmException, ConfigurationException, IOException {
		add(relativePath);
		init();
	}
	public ApplicationCurrent() throws IOException, NoSuchAlgorithmException, ConfigurationException {

		File root = new ClasspathDirectory(
				LavoisierFile.APP_VIEWS_DIRECTORY.getPath());
		// Keys are made relative to the grandparent of the views directory. The prefix is
		// quoted because replaceFirst treats root as a regular expression.
		String rootPath = root.getParentFile().getParentFile().getAbsolutePath()
				+ System.getProperty("file.separator");
		recurse(root, Pattern.quote(rootPath));
		init();
	}
	
	/**
	 * Each library key maps to LIB_DIRECTORY + key + ".xml", with its authenticators as the
	 * property value. The post processors and authenticators modules are always added. Keys are
	 * relative paths, so adding a path again replaces its module.
	 */
	private void init() throws IOException, NoSuchAlgorithmException, ConfigurationException {

		Properties lib = LavoisierFile.ENGINE_VIEWS_LIBRARIES
				.getPropertiesIfAvailable();
		for (String key : lib.stringPropertyNames()) {
			String authenticators = lib.getProperty(key);
			add(LavoisierFile.LIB_DIRECTORY.getPath() + key+".xml", authenticators);
		}
		
		add(LavoisierFile.ENGINE_POST_PROCESSORS.getPath());
		add(LavoisierFile.SERVICE_AUTHENTICATORS.getPath());
	}
	private void recurse(File directory, String root) throws IOException, NoSuchAlgorithmException {
		File[] entries = directory.listFiles();
		if (entries != null) {
			for (File e : entries) {
				if (e.isDirectory()) {
					recurse(e, root);
				} else if (e.isFile() && e.getName().endsWith(".xml")) {
					String path = e.getAbsolutePath();
					// Forward slashes keep keys identical on every platform, so they match
					// classpath resource names and the digest file entries.
					add(path.replaceFirst(root, "").replace('\\', '/'));
				}
			}
		}
	}

	private void add(String relativePath) throws IOException, NoSuchAlgorithmException {
		super.put(relativePath, new ModuleCurrent(relativePath, null));
	}
	private void add(String relativePath, String authenticators) throws IOException, NoSuchAlgorithmException {
		super.put(relativePath, new ModuleCurrent(relativePath, authenticators));
	}
	/**
	 * One plan per module, in insertion order.
	 */
	public List<Document> getPlans(Schema schema) throws Exception {
		List<Document> plans = new ArrayList<>();
		for (ModuleCurrent module : super.values()) {
			plans.add(module.getExecutionPlanDocument(schema));
		}
		return plans;
	}
	/**
	 * Write all new application objects.
	 * In the normal case, old application objects have been removed before.
	 * 
	 * @param previous the previously cached application
	 * @param schema the schema used to build the execution plans
	 * @throws Exception
	 */
	public void writePlans(ApplicationPrevious previous, Schema schema)
	throws Exception {
		// Write new plans
		Set<ModuleCurrent> diff = super.diff(previous);
		// Only new modules and modules with a changed digest are written. removePlans is expected
		// to have deleted their old files first.
		for (ModuleCurrent module : diff) {
			Document plan = module.getExecutionPlanDocument(schema);
			try (OutputStream out = getOutputStream(module.getExecutionPlanFile())) {
				write(plan, out);
			}
		}

		// Update digest
		Properties md5 = new Properties();
		for (String relativePath : super.keySet()) {
			md5.setProperty(relativePath, super.get(relativePath).getDigest());
		}
		try (OutputStream md5Out = new FileOutputStream(MD5)) {
			md5.store(md5Out, "MD5 checksum");
		}
	}
	private static OutputStream getOutputStream(File file) throws IOException {
		// Parent directories are created on demand. The call fails if they are neither present nor
		// creatable.
		if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
			throw new IOException("Failed to create directory: " + file.getParent());
		}
		s_logger.info("Adding file to cache: "+file.getAbsolutePath());
		return new FileOutputStream(file);
	}
	public static void write(Document doc, OutputStream out)
	throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// Sets four-space indentation for transformers that recognise this Xalan property.
		t.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}
}
