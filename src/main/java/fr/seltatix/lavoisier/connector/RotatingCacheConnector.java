/*
 * Keeps a bounded on-disk cache of XML views for one view id, using an XML properties index that
 * maps each key to a content file named after the millisecond time it was written. init resolves
 * the per-view directory, loads the index and checks the parameters that the chosen mode needs.
 * writeToContentHandler can first delete files the index does not reference. It then writes
 * content, replays one cached file or every entry into the handler, or removes an entry. When a
 * write reaches the configured size, the entry whose key sorts first as a string is dropped after
 * the new file and the updated index are saved. init must run before writeToContentHandler,
 * because every field the latter uses is set there.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.impl.CacheMode;
import fr.seltatix.lavoisier.connector.impl.ViewStatusMBeanProxy;
import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This adaptor caches XML views and keep them, discarding the smallest keys first
 */
public class RotatingCacheConnector implements SAXConnector {

	private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();
	private static final Parameter<Xml> P_CONTENT = Parameter.xml("content", "The content of the current data view to put in cache")
			.setOptional(); // optional if mode=R

	/**
	 * An absent or empty key in RW or R mode makes writeToContentHandler replay every cached entry
	 * instead of a single one.
	 */
	public static final Parameter<String> P_KEY = Parameter.string("key", "The key of the current data view to put in cache")
			.setOptional();

	/**
	 * Eviction in write happens only when this is positive, so zero or a negative value lets the
	 * cache grow without limit.
	 */
	public static final Parameter<Integer> P_SIZE = Parameter.integer("size", "The number of data views kept in the cache");

	private static final ParameterEnumeration<CacheMode> P_MODE = new ParameterEnumeration<CacheMode>(
			"mode",
			"The cache mode: " +
					"RW: Read if key exists, else Write (default mode) | " +
					"R: Read if key exists, else fails | " +
					"W: overWrite if key exists, else Write | " +
					"DEL: Delete if key exists, else fails",
			CacheMode.RW);

	private static final Parameter<Boolean> P_CLEANUP = Parameter.bool("cleanup",
			"Automatically remove unreferenced files (do not activate this option in case of concurrent access)")
			.setDefault(false);

	/**
	 * These element and attribute names are used only by readFully to wrap all entries into one
	 * document.
	 */
	private static final String INDEX_ROOT_ELEMENT = "properties";
	private static final String INDEX_CHILD_ELEMENT = "entry";
	private static final String INDEX_CHILD_ATTRIBUTE = "key";

	/**
	 * Cleanup skips this name, so the index file is never treated as an unreferenced content file.
	 */
	private static final String INDEX_FILE_NAME = "_index.properties";

	private static final Logger s_logger = LoggerFactory.getLogger(RotatingCacheConnector.class);

	private File m_directory;
	private File m_indexFile;
	/**
	 * Values are bare file names resolved against m_directory, never full paths.
	 */
	private Properties m_index;

	private Xml m_content;
	private String m_key;
	private int m_size;
	private CacheMode m_mode;
	private boolean m_cleanup;

	private ViewStatusMBeanProxy m_status;

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return "This adaptor caches XML views and keep them, discarding the smallest keys first";
	}

	/**
	 * {@inheritDoc}
	 */
	public Parameter[] getUsage() {
		return new Parameter[] {
				P_BASE_DIRECTORY,
				P_CONTENT, P_KEY, P_SIZE,
				P_MODE,
				P_CLEANUP,
		};
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(String viewId, Configuration configuration) throws Exception {
		File baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
		// mkdir creates only this last level, so the base directory must already exist or init
		// fails with an IOException.
		m_directory = new File(baseDirectory, viewId);
		if (!m_directory.isDirectory()) {
			if (!m_directory.mkdir()) {
				throw new IOException("Failed to create directory: " + m_directory.getAbsolutePath());
			}
		}

		// restore index
		m_index = new Properties();
		m_indexFile = new File(m_directory, INDEX_FILE_NAME);
		if (m_indexFile.exists()) {
			m_index.loadFromXML(new FileInputStream(m_indexFile));
		}

		m_content = P_CONTENT.getValue(configuration);
		m_key = P_KEY.getValue(configuration);
		m_size = P_SIZE.getValue(configuration);
		m_cleanup = P_CLEANUP.getValue(configuration);
		m_status = new ViewStatusMBeanProxy(viewId);

		m_mode = P_MODE.getValue(configuration);
		// Checks here fail before any file is touched: W needs both content and key, DEL needs a
		// key already in the index, and R with a key needs that key to exist.
		switch(m_mode) {
		case RW:
			if (m_content == null) {
				throw new IOException("Can not write to RotatingCache, missing required parameter: content");
			}
			break;
		case R:
			// R with no key passes, because writeToContentHandler will then read every entry.
			if (m_key != null && !m_key.equals("")) {
				if (!m_index.containsKey(m_key)) {
					throw new IOException("Can not read from RotatingCache, no entry found for key: " + m_key);
				}
			}
			break;
		case W:
			if (m_content == null) {
				throw new IOException("Can not write to RotatingCache, missing required parameter: content");
			}
			if (m_key == null || m_key.equals("")) {
				throw new IOException("Can not write to RotatingCache, missing required parameter: key");
			}
			break;
		case DEL:
			if (m_key != null && !m_key.equals("")) {
				if (!m_index.containsKey(m_key)) {
					throw new IOException("Can not delete from RotatingCache, no entry found for key: " + m_key);
				}
			} else {
				throw new IOException("Can not delete from RotatingCache, missing required parameter: key");
			}
			break;
		default:
			throw new IOException("Unexpected mode: " + m_mode.name());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeToContentHandler(XMLEventHandler out) throws Exception {
		// First, remove unreferenced files
		if (m_cleanup) {
			File[] files = m_directory.listFiles();
			// The scan runs only when there are more files than index entries plus the index file;
			// for example, 3 entries and 5 files trigger it, but 3 entries and 4 files do not.
			if (files != null && files.length > m_index.size() + 1) {
				for (File f : files) {
					// don't delete _index.properties, don't delete referenced files
					if (!f.getName().equals(INDEX_FILE_NAME) && !m_index.containsValue(f.getName())) {
						String name = RotatingCacheConnector.class.getSimpleName();
						if (f.delete()) {
							s_logger.warn("{} has deleted unreferenced file: {}", name, f.getAbsolutePath());
						} else {
							s_logger.error("{} failed to delete unreferenced file: {}", name, f.getAbsolutePath());
						}
					}
				}
			}
		}

		XMLReader saxParser = XMLReaderFactory.createXMLReader();
		saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		switch(m_mode) {

		case RW:
			if (m_key == null || m_key.equals("")) {
				readFully(out);
			} else {
				// RW writes only on a miss, so an existing entry is served from disk without
				// rebuilding the content.
				if (!m_index.containsKey(m_key)) {
					write(m_key);
				}
				read(out, m_key);
			}
			break;

		case R:
			if (m_key == null || m_key.equals("")) {
				readFully(out);
			} else {
				read(out, m_key);
			}
			break;

		case W:
			// In W mode the old entry is removed first, so the key's previous file is deleted
			// rather than left orphaned.
			if (m_index.containsKey(m_key)) delete(m_key);
			write(m_key);
			read(out, m_key);
			break;

		case DEL:
			delete(m_key);
			break;
		}
	}

	private void delete(String key) throws Exception {
		// remove returns the stored file name, and the index is saved before the file is deleted.
		String path = (String)m_index.remove(key);
		storeIndex();

		File f = new File(m_directory, path);
		f.delete();
	}

	private void write(String key) throws Exception {
		m_status.incrementNbWrites();

		// Find the smallest key
		// If necessary remove it before storing the current content
		String smallestKey = null;
		// For example, with size 3 and keys "a", "b" and "c", writing "d" evicts "a". Sorting is
		// by string order, so "10" is evicted before "9".
		if (m_index.size() >= m_size && m_size > 0) {
			List<String> keys = new ArrayList<String>(m_index.stringPropertyNames());
			Collections.sort(keys);
			smallestKey = keys.get(0);
		}

		// Write the content into a new file named after the current time
		File contentFile = new File(m_directory, ""+System.currentTimeMillis());
		OutputStream contentFileStream = new FileOutputStream(contentFile);
		try {
			OutputStreamContentHandler handler = new OutputStreamContentHandler();
			handler.setOutput(contentFileStream);
			m_content.write(handler);
		} catch (Exception e) {
			contentFileStream.close();
			contentFile.delete();
			throw e;
		}
		contentFileStream.close();

		// Dont forget to update the index
		m_index.put(key, contentFile.getName());
		// Possibly remove the smallest file
		File toBeRemoved = null;
		if (smallestKey != null) {
			// The evicted file's name is looked up before its entry is removed, and the file
			// itself is deleted only after storeIndex, so the saved index never points at a
			// missing file.
			toBeRemoved = new File(m_directory, m_index.getProperty(smallestKey));
			m_index.remove(smallestKey);
		}
		// Save the index
		storeIndex();
		// remove the old file if necessary
		if (toBeRemoved != null) {
			toBeRemoved.delete();
		}
	}

	private void read(XMLEventHandler out, String key) throws Exception {
		XMLReader saxParser = XMLReaderFactory.createXMLReader();
		saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The handler registers itself on the parser, so parsing the file replays its events
		// directly into out.
		out.addToXMLReader(saxParser);
		File currentFile = new File(m_directory, m_index.getProperty(key));
		parse(saxParser, currentFile);
	}

	private void readFully(XMLEventHandler out) throws Exception {
		XMLReader saxParser = XMLReaderFactory.createXMLReader();
		saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// wrap all cached entries in a root element, one child element per key
		out.startDocument();
		out.startElement("", INDEX_ROOT_ELEMENT, INDEX_ROOT_ELEMENT, new AttributesImpl());

		// Sorting the keys makes the combined document list entries in key string order.
		List<String> keys = new ArrayList<String>(m_index.stringPropertyNames());
		Collections.sort(keys);
		for (String k : keys) {
			AttributesImpl attributes = new AttributesImpl();
			attributes.addAttribute("", INDEX_CHILD_ATTRIBUTE, INDEX_CHILD_ATTRIBUTE, "CDATA", k);
			out.startElement("", INDEX_CHILD_ELEMENT, INDEX_CHILD_ELEMENT, attributes);
			// filter the startDocument/endDocument events
			new DocumentEventsFilter(out).addToXMLReader(saxParser);
			File currentFile = new File(m_directory, m_index.getProperty(k));
			parse(saxParser, currentFile);
			out.endElement("", INDEX_CHILD_ELEMENT, INDEX_CHILD_ELEMENT);
		}
		out.endElement("", INDEX_ROOT_ELEMENT, INDEX_ROOT_ELEMENT);
		out.endDocument();
	}

	/**
	 * The whole properties map is rewritten on each call, so every change to m_index must be
	 * followed by this call to persist it.
	 */
	private void storeIndex() throws IOException {
		OutputStream indexStream = new FileOutputStream(m_indexFile);
		try {
			m_index.storeToXML(indexStream, "index");
		} finally {
			indexStream.close();
		}
	}

	/**
	 * The stream is closed in finally, so a parse error does not leave the cache file open.
	 */
	private static void parse(XMLReader saxParser, File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			saxParser.parse(new InputSource(in));
		} finally {
			in.close();
		}
	}
}
