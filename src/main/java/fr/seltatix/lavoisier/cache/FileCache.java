/*
 * Streams document events as serialized XML into one file and swaps that file into place on
 * publish. setViewId must run first, because it creates the configured directory and fixes the
 * paths of the build file and the current file. startDocument opens a UTF-8 writer on the build
 * file, gzipped when the connector enables it. Each element, text and comment event writes through
 * that writer, and endDocument closes it. publish renames build to current, and getLastRefreshDate
 * reads the current file's modification time.
 */
package fr.seltatix.lavoisier.cache;

import fr.seltatix.lavoisier.connector.FileCacheConnector;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

public class FileCache
    extends FileCacheConnector
    implements SimpleCache
{
    /** Output file */
    private File m_buildFile;
    private File m_currentFile;
    private OutputStreamWriter m_out;

    @Override
    public String getDescription() {
        return "This adaptor caches XML data into a single file (for small XML views)";
    }

    
    public boolean isXPathSupported() {
        return false;
    }

    public void setViewId(String viewId)
    {
        if (!m_directory.exists())
            m_directory.mkdir();
        m_buildFile = new File(m_directory, "build");
        m_currentFile = new File(m_directory, "current");
    }

    public void startDocument()
        throws Exception
    {
        if (m_out == null) {
            OutputStream out = new FileOutputStream(m_buildFile);
            if (m_gzip) {
                out = new GZIPOutputStream(out);
            }
            m_out = new OutputStreamWriter(out, "UTF8");
        }
    }

    public void endDocument()
        throws Exception
    {
        m_out.close();
    }

    public void startElement(XMLElement in)
        throws Exception
    {
        in.start(m_out);
    }

    public void endElement(XMLElement in)
        throws Exception
    {
        in.end(m_out);
    }

    public void addText(XMLText in)
        throws Exception
    {
        in.addTo(m_out);
    }

    public void addComment(XMLComment in)
        throws Exception
    {
        in.addTo(m_out);
    }

    public void publish()
        throws Exception
    {
        // The previous current file is moved aside to current.old so the build file can take its
        // name. That copy is removed only after the build file has moved in.
        File oldCurrentFile = new File(m_currentFile+".old");
        if (oldCurrentFile.exists()) {
            oldCurrentFile.delete();
        }
        if (m_currentFile.exists()) {
            m_currentFile.renameTo(oldCurrentFile);
        }
        if (!m_buildFile.renameTo(m_currentFile)) {
            throw new IOException("Failed to rename file "+m_buildFile.getName()+" to "+m_currentFile.getName());
        }
        if (oldCurrentFile.exists()) {
            oldCurrentFile.delete();
        }
    }

    public long getLastRefreshDate()
    {
        // Before setViewId the path is null, so zero is returned; File.lastModified also gives
        // zero when nothing has been published yet.
        if (m_currentFile != null) {
            return m_currentFile.lastModified();
        } else {
            return 0;
        }
    }
}
