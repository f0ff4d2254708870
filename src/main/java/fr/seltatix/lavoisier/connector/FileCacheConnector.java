/*
 * Replays a cached view stored as one XML file named "current" in a per-view directory. init
 * resolves that directory and the gzip flag from the configuration and must run before
 * writeToContentHandler. writeToContentHandler then parses the file with a SAX reader that sends
 * every parse event to the output handler.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class FileCacheConnector implements SAXConnector {

  private static final Parameter<File>
      P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();

  private static final Parameter<Boolean>
      P_GZIP = Parameter.bool("gzip", "If true, then cache is gzipped").setDefault(Boolean.FALSE);

  protected File m_directory;

  protected boolean m_gzip;

  public String getDescription() {
    return "This adaptor retrieves data from cache created with adaptor FileCache";
  }

  public Parameter[] getUsage() {
    return new Parameter[] { P_BASE_DIRECTORY, P_GZIP };
  }

  public void init(String view_id, Configuration usage) throws Exception {
    File base_dir = P_BASE_DIRECTORY.getValue(usage);
    // Each view gets its own subdirectory of the base directory; for example, base "cache" and
    // view "v1" give "cache/v1".
    m_directory = new File(base_dir, view_id);
    m_gzip = P_GZIP.getValue(usage);

  }

  public void writeToContentHandler(XMLEventHandler out) throws Exception {

    File currentFile = new File(m_directory, "current");

    // If no cache has been written for this view, the method fails at once and reports the
    // absolute path.
    if (!currentFile.exists()) {
      throw new FileNotFoundException(currentFile.getAbsolutePath());
    }

    // ---------------------------
    // Create a XML Reader
    // ---------------------------
    XMLReader reader = XMLReaderFactory.createXMLReader();
    // These three features stop the reader from fetching external DTDs or resolving external
    // entities, so parsing reads only the cached file.
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    out.addToXMLReader(reader);

    InputStream in = new FileInputStream(currentFile);
    try {
      if (m_gzip) {
        in = new GZIPInputStream(in);
      }
      reader.parse(new InputSource(in));
    } finally {
      // Closing happens in finally, so the file is released even when reading the gzip header or
      // parsing throws; closing the gzip wrapper also closes the file stream beneath it.
      in.close();
    }
  }

}
