/*
 * Writes a large XML view as many small data files plus an index file in a build directory, then
 * swaps that directory into place. init reads the index depth and namespaces, and setViewId sets
 * the directory paths. startIndex then recreates an empty build directory and opens the index
 * writer through CacheIndex, which must happen before any document starts. Key events write into
 * the index, and each startDocument writes the next data file name there before opening that file,
 * so index entries and data files stay in step. publish renames build to current and asks
 * CacheIndex to publish the current directory.
 */
package fr.seltatix.lavoisier.cache;

import fr.seltatix.lavoisier.connector.IndexedFileCacheConnector;
import fr.seltatix.lavoisier.connector.impl.CacheIndex;
import fr.seltatix.lavoisier.interfaces.cache.IndexedCache;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * This class is an implementation of an indexed file based cache, i.e. the XML
 * view is decomposed in many small XML files associated to an index file.
 */
public class IndexedFileCache
    extends IndexedFileCacheConnector
    implements IndexedCache
{
    /**
     * Configuration parameter for the depth passed to CacheIndex.create and returned by
     * getIndexDepth.
     */
    public static final Parameter<Integer> P_INDEX_DEPTH = 
        Parameter.integer("index_depth", "Depth of the cache index");

    /** Depth of the index. */
    private int m_indexDepth;
    /** Declared Namespaces */
    private Map<String,String> m_namespaces;
    
    /** Output directory */
    private File m_buildDir;
    /** Final directory */
    private File m_currentDir;
    /** Index OutputStream */
    private OutputStreamWriter m_indexStream;
    /** Data OutputStream */
    private OutputStreamWriter m_dataStream;
    /** File counter */
    private int m_counter;
    /** Is on root element? */
    private boolean m_isRoot;

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return "This adaptor caches XML data into a set of files (for big XML views)";
    }
    
    @Override
    public Parameter[] getUsage() {
        return new Parameter[] {
            P_BASE_DIRECTORY, P_GZIP, P_NAMESPACES, P_XPATH, P_INDEX_DEPTH 
        };
    }
    
    @Override
    public void init(String viewId, Configuration configuration)
                                                                throws Exception {
        super.init(viewId, configuration);
        m_indexDepth = P_INDEX_DEPTH.getValue(configuration);
        m_namespaces = P_NAMESPACES.getValue(configuration);
        // Resetting this state lets a reused instance number its data files from 1.xml again and
        // start with no index writer.
        m_indexStream = null;
        m_counter = 0;
        m_isRoot = false;
    }

    
    public boolean isXPathSupported() {
        return false;
    }

    public void setViewId(String viewId)
    {
        if (!m_directory.exists())
            m_directory.mkdir();
        m_buildDir = new File(m_directory, "build");
        m_currentDir = new File(m_directory, "current");
    }

    /** {@inheritDoc} */
    public int getIndexDepth() {
        return m_indexDepth;
    }

    /** {@inheritDoc} */
    public void startIndex() throws Exception {
        // A leftover build directory from an earlier run is removed recursively first, because
        // mkdir fails on an existing directory and that would abort the build.
        if (m_buildDir.exists()) {
            delete(m_buildDir);
        }
        if (!m_buildDir.mkdir()) {
            throw new IOException("Failed to create directory: " 
                    + m_buildDir.getAbsolutePath());
        }
        m_indexStream = CacheIndex.create(m_buildDir, m_indexDepth);
    }

    /** {@inheritDoc} */
    public void endIndex() throws Exception {
        m_indexStream.close();
    }

    /** {@inheritDoc} */
    public void startKey(XMLElement in) throws Exception {
        in.start(m_indexStream);
    }

    /** {@inheritDoc} */
    public void endKey(XMLElement in) throws Exception {
        in.end(m_indexStream);
    }

    /** {@inheritDoc} */
    public void startDocument() throws Exception {
        String fileName;
        // The counter is incremented and read under the instance lock so each document gets a
        // distinct name; three documents give 1.xml, 2.xml and 3.xml.
        synchronized (this) {
            m_counter++;
            fileName = m_counter+".xml";
        }
        // store name in index
        m_indexStream.write(fileName);
        // create XML file
        File dataFile = new File(m_buildDir, fileName);
        OutputStream dataStream = new FileOutputStream(dataFile);
        if (m_gzip) {
            dataStream = new GZIPOutputStream(dataStream);
        }
        m_dataStream = new OutputStreamWriter(dataStream, "UTF8");
        m_isRoot = true;
    }

    /** {@inheritDoc} */
    public void endDocument() throws Exception {
        m_dataStream.close();
    }

    /** {@inheritDoc} */
    public void startElement(XMLElement in) throws Exception {
        // Only the first element after each startDocument gets the configured namespace URIs. The
        // flag is cleared before the loop so that later elements skip it.
        if (m_isRoot) {
            // set namespaces
            m_isRoot = false;
            for (Map.Entry<String,String> entry : m_namespaces.entrySet()) {
                in.setNamespaceURI(entry.getKey(), entry.getValue());
            }
        }
        // write element
        in.start(m_dataStream);
    }
    
    /** {@inheritDoc} */
    public void endElement(XMLElement in) throws Exception {
        in.end(m_dataStream);
    }

    /** {@inheritDoc} */
    public void addText(XMLText in) throws Exception {
        in.addTo(m_dataStream);
    }

    /** {@inheritDoc} */
    public void addComment(XMLComment in) throws Exception {
        in.addTo(m_dataStream);
    }

    /** {@inheritDoc} */
    public void publish() throws Exception {
        // Same rotation as the single-file cache, but on directories: current becomes current.old
        // and build becomes current. The old tree is deleted recursively because File.delete
        // cannot remove a non-empty directory.
        File oldCurrentFile = new File(m_currentDir+".old");
        if (oldCurrentFile.exists()) {
            delete(oldCurrentFile);
        }
        if (m_currentDir.exists()) {
            m_currentDir.renameTo(oldCurrentFile);
        }
        if (!m_buildDir.renameTo(m_currentDir)) {
            throw new IOException("Failed to rename directory "+m_buildDir.getName()+" to "+m_currentDir.getName());
        }
        if (oldCurrentFile.exists()) {
            delete(oldCurrentFile);
        }
        // prepare cache
        CacheIndex.get(m_currentDir).publish();
    }

    /** {@inheritDoc} */
    public long getLastRefreshDate() {
        // Returns zero when setViewId has not run, and File.lastModified also gives zero if no
        // current directory exists.
        if (m_currentDir != null) {
            return m_currentDir.lastModified();
        } else {
            return 0;
        }
    }

    /**
     * Delete recursively an entry and all its children
     * @param entry dir entry
     * @throws IOException when deletion failed
     */
    private static void delete(File entry) throws IOException {
        // listFiles returns null for a plain file, so leaf entries skip the loop. Children are
        // removed first because a directory must be empty before delete succeeds, and any failure
        // stops the process with an IOException.
        if (entry.listFiles() != null) {
            for (File child : entry.listFiles()) {
                delete(child);
            }
        }
        if (!entry.delete()) {
            throw new IOException("Failed to delete entry: " + entry.getAbsolutePath());
        }
    }
    

}
