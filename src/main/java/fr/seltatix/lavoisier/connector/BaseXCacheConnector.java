/*
 * Reads back a view cached by BaseXCache, either by streaming the whole published file through a
 * SAX parser or by running an XPath query against the view's BaseX database. init must run first:
 * it derives the cache directory from the base directory and view id, fetches the shared database
 * for the view, and reads the namespace and xpath parameters. writeToContentHandler picks its path
 * from the xpath, and shutdown closes the database.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.impl.MapOfXMLDatabases;
import fr.seltatix.lavoisier.connector.impl.XMLDatabase;
import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.helpers.sax.DocumentEventsFilter;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.connector.ShutdownConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Entries;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class BaseXCacheConnector
    implements SAXConnector, ShutdownConnector, Entries
{
    protected static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();

    public static final Parameter<Map<String, String>> P_NAMESPACES = Parameter.stringMap("namespaces",
        "The namespace prefix to URI mapping").setDefault(new HashMap<String, String>());

    public static final Parameter<XPath> P_XPATH = Parameter.xpath("xpath",
        "XPath expression used to filter parts of the view").setOptional();


    /**
     * View id given to init; it also names the subdirectory of the base directory and is the key
     * of the shared database.
     */
    protected String m_viewId;

    /**
     * directory used to cache data
     */
    protected File m_directory;

    /**
     * Shared through MapOfXMLDatabases with every other object of the same view, so closing it in
     * shutdown closes it for all of them.
     */
    protected XMLDatabase m_database;

    /**
     * Namespace prefix to URI mapping
     */
    protected Map<String, String> m_namespaces;

    /**
     * XPath expression to apply to data of the view.
     */
    protected XPath m_xpath;

    public String getDescription()
    {
        return "This adaptor retrieves data from cache created with adaptor BaseXCache";
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] { P_BASE_DIRECTORY, P_NAMESPACES, P_XPATH };
    }

    public void init(String viewId, Configuration configuration)
        throws Exception
    {
        m_viewId = viewId;
        File baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
        m_directory = new File(baseDirectory, viewId);
        m_database = MapOfXMLDatabases.get(viewId);
        m_namespaces = P_NAMESPACES.getValue(configuration);
        m_xpath = P_XPATH.getValue(configuration);
    }

    public void writeToContentHandler(XMLEventHandler out)
            throws Exception
    {
        // With no xpath, or one whose string form is /child::* (the root element), the whole
        // cached file is sent; a configured xpath of //item, for example, takes the query branch
        // instead.
        if ( m_xpath == null || "/child::*".equals(m_xpath.toString()) )
        {
            // entire document
            File currentFile = new File(m_directory, "current");
            if ( ! currentFile.exists() )
            {
                throw new FileNotFoundException(currentFile.getAbsolutePath());
            }

            XMLReader reader = XMLReaderFactory.createXMLReader();
            // External DTDs and external entities are not loaded, so parsing reads nothing outside
            // the cached file.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            out.addToXMLReader(reader);
            InputStream in = new FileInputStream(currentFile);
            reader.parse(new InputSource(in));
        }
        else
        {
            // portion only, based on xpath
            out.startDocument();

            // generate a root element
            String e = "http://software.seltatix.fr/lavoisier/entries.xsd";
            // A query can return many nodes or values, so they are wrapped in one e:entries root
            // to keep the output a single well-formed document.
            out.startPrefixMapping("e", e);
            out.startElement(e, "entries", "e:entries", new AttributesImpl());

            // run xpath query; its document events are hidden, as the root element is open
            m_database.query(m_xpath.toString(), new DocumentEventsFilter(out));

            // end root element
            out.endElement(e, "entries", "e:entries");
            out.endPrefixMapping("e");

            out.endDocument();
        }
    }

    public void shutdown()
        throws Exception
    {
        m_database.close();
    }

}
