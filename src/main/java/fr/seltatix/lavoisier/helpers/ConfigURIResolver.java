package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Serves in memory the configuration lists that the transformer requests by href, and resolves
 * other hrefs from the file system or the library resources.
 */
public class ConfigURIResolver implements URIResolver {

    private ByteArrayOutputStream m_viewsApp, m_viewsLibrary;

    private InputStream m_authenticators;

    private InputStream m_postProcessors;

    /**
     * Save configuration in memory for 'interpret' to avoid one disk load after another. The lists of files are
     * stored as XML properties documents so that the Transformer can read them.
     *
     * @throws ConfigurationException if error occurs during location configuration
     * @throws IOException if output stream fails
     */
    public ConfigURIResolver() throws ConfigurationException, IOException {
        m_viewsApp = new ByteArrayOutputStream();
        Properties app = new Properties();
        try {
            File root = new ClasspathDirectory(LavoisierFile.APP_VIEWS_DIRECTORY.getPath());
            // The root is two levels above the views directory, with a trailing separator. Stored
            // paths are made relative to it.
            String rootPath = root.getParentFile().getParentFile().getAbsolutePath() + System.getProperty("file.separator");
            // The root is quoted because recurse passes it to replaceFirst as a regex.
            // Without this, Windows separators and other metacharacters would be read as regex syntax.
            recurse(root, Pattern.quote(rootPath), app);
        } catch (FileNotFoundException e) {
            // no application for standalone engine
        }
        // The views document is always written, even when empty, so resolving the views directory
        // always yields a properties document.
        app.storeToXML(m_viewsApp, null);

        m_viewsLibrary = new ByteArrayOutputStream();
        Properties lib = LavoisierFile.ENGINE_VIEWS_LIBRARIES.getPropertiesIfAvailable();
        if (lib != null) {
            // When no library list is available, this buffer stays empty.
            lib.storeToXML(m_viewsLibrary, null);
        }

        // The argument is an empty authenticators-list root, the same root element as
        // _AuthenticatorsList.
        m_authenticators = LavoisierFile.SERVICE_AUTHENTICATORS
                .open("<authenticators-list xmlns='http://software.seltatix.fr/lavoisier/application.xsd'/>");

        // The argument is an empty processors-list root, the same root element as
        // _PostProcessorsList.
        m_postProcessors = LavoisierFile.ENGINE_POST_PROCESSORS
                .open("<processors-list xmlns='http://software.seltatix.fr/lavoisier/application.xsd'/>");
    }

    /**
     * Recursive function used to parse directory and convert content into properties for Transform to be allowed to use proper
     * resolver to fetch configuration. Only the XML files are registered, with property key as file absolute path and value
     * as relative path.
     *
     * @param directory current directory where to put files
     * @param root root directory used to find relative path
     * @param properties properties where to put file list
     */
    private static void recurse(File directory, String root, Properties properties) {
        File[] entries = directory.listFiles();
        if (entries != null) {
            // parse sub-entries as long as there are items to handle
            for (File e : entries) {
                if (e.isDirectory()) {
                    recurse(e, root, properties);
                } else if (e.isFile() && e.getName().endsWith(".xml")) {
                    String path = e.getAbsolutePath();
                    // Key is the absolute path, and the value is the path relative to the root
                    // using forward slashes.
                    properties.put(path, path.replaceFirst(root, "").replace('\\', '/'));
                }
            }
        }
    }

    /**
     * Resolve one single configuration resource from name. The in-memory lists are returned for the known configuration
     * paths; otherwise the resource is read from the file system if it is a file, or else from the library directory of
     * the classpath. If none is found, an exception is raised.
     *
     * @param href resource(s) to load
     * @param base base url to resolve resource
     * @return source on the target resource
     *
     * @throws TransformerException if resource is not found
     */
    public Source resolve(String href, String base) throws TransformerException {
        InputStream in;
        // Matched by suffix, while the other known paths must match exactly.
        if (LavoisierFile.APP_VIEWS_DIRECTORY.getPath().endsWith(href)) {
            // views directory : do not load from classpath so load from runtime memory
            in = new ByteArrayInputStream(m_viewsApp.toByteArray());
        } else if (LavoisierFile.ENGINE_VIEWS_LIBRARIES.getPath().equals(href)) {
            // libraries list
            in = new ByteArrayInputStream(m_viewsLibrary.toByteArray());
        } else if (LavoisierFile.SERVICE_AUTHENTICATORS.getPath().equals(href)) {
            in = m_authenticators;
        } else if (LavoisierFile.ENGINE_POST_PROCESSORS.getPath().equals(href)) {
            in = m_postProcessors;
        } else if (new File(href).isFile()) {
            try {
                in = new FileInputStream(href);
            } catch (FileNotFoundException e) {
                throw new TransformerException(e);
            }
        } else {
            // look up in the library resources
            String path = "/" + LavoisierFile.LIB_DIRECTORY.getPath() + href + ".xml";
            in = ConfigURIResolver.class.getResourceAsStream(path);
            if (in == null) {
                throw new TransformerException(path);
            }
        }

        try {
            // do not load external DTDs
            XMLReader reader = XMLReaderFactory.createXMLReader();
            // This is a Xerces feature. A parser that rejects it ends in the TransformerException
            // below.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new SAXSource(reader, new InputSource(in));
        } catch (Exception e) {
            throw new TransformerException(e);
        }
    }

}// ConfigURIResolver
