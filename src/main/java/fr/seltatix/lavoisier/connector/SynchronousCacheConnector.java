package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.impl.ViewStatusMBeanProxy;
import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This adaptor synchronously caches XML data
 */
public class SynchronousCacheConnector implements SAXConnector {

	private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();
	private static final Parameter<Xml> P_CONTENT = Parameter.xml("content",
			"The content of the current data view to put in cache");
	private static final Parameter<Integer> P_TTL = Parameter.integer("ttl", "The time-to-live of the cache in seconds");

	private static final Logger s_logger = LoggerFactory.getLogger(SynchronousCacheConnector.class);

	private File m_directory;
	private Xml m_content;
	private long m_ttl;
	private ViewStatusMBeanProxy m_status;

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return "This adaptor synchronously caches XML data";
	}

	/**
	 * {@inheritDoc}
	 */
	public Parameter[] getUsage() {
		return new Parameter[] { P_BASE_DIRECTORY, P_CONTENT, P_TTL, };
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(String viewId, Configuration configuration) throws Exception {
		File baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
		m_directory = new File(baseDirectory, viewId);
		m_content = P_CONTENT.getValue(configuration);
		// For example, a ttl of 300 gives 300000.
		m_ttl = P_TTL.getValue(configuration) * 1000L; // convert seconds to milliseconds
		m_status = new ViewStatusMBeanProxy(viewId);
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeToContentHandler(XMLEventHandler out) throws Exception {
		// create the directory if necessary
		if (!m_directory.isDirectory() && !m_directory.mkdir()) {
			throw new IOException("Failed to create directory: " + m_directory.getAbsolutePath());
		}

		File buildFile = new File(m_directory, "build.xml");
		File currentFile = new File(m_directory, "current.xml");

		// Only the check whether the cache is expired, the creation of the build file, the
		// renames and the opening of the current file are synchronized; the content itself is
		// built outside of the lock.
		OutputStream buildStream = null;

		// The lock is on the class, so it is shared by every view in this JVM. The existence of
		// build.xml is what marks a build in progress.
		synchronized(SynchronousCacheConnector.class) {
			// rebuild only if no build is in progress and the current cache has expired
			if (!buildFile.exists() && System.currentTimeMillis() > currentFile.lastModified() + m_ttl) {
				buildStream = new FileOutputStream(buildFile);
			}
		}

		if (buildStream != null) {
			m_status.incrementNbWrites();
			try {
				OutputStreamContentHandler handler = new OutputStreamContentHandler();
				handler.setOutput(buildStream);
				m_content.write(handler);
				buildStream.close();

				// delete the previous cache
				File oldFile = new File(m_directory, "current.xml.old");
				if (oldFile.exists()) {
					oldFile.delete();
				}
				synchronized(SynchronousCacheConnector.class) {
					// rename the current to the old cache
					if (currentFile.exists()) {
						// Moving the current file aside frees the target name for the rename below.
						currentFile.renameTo(oldFile);
					}
					// rename the build to the current
					if (!buildFile.renameTo(currentFile)) {
						throw new IOException("Failed to rename file " + buildFile.getName() + " to " + currentFile.getName());
					}
				}
				s_logger.info("Synchronous cache refreshed for view: {}", m_directory.getName());

			} finally {
				// This second close covers the case where writing the content throws before the
				// first close.
				buildStream.close();
				if (buildFile.exists()) {
					// A failed build must not leave build.xml behind, because its presence would
					// block every later rebuild.
					buildFile.delete();
				}
			}
		}

		// parse the current cache file
		XMLReader saxParser = XMLReaderFactory.createXMLReader();
		saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		out.addToXMLReader(saxParser);
		// If no build has ever succeeded, current.xml does not exist and opening it throws.
		InputStream in;
		synchronized(SynchronousCacheConnector.class) {
			in = new FileInputStream(currentFile);
		}
		try {
			saxParser.parse(new InputSource(in));
		} finally {
			in.close();
		}
	}
}
