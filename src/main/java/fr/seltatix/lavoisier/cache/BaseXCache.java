/*
 * Writes a view's XML events as text into a build file in the view's cache directory, then on
 * publish swaps that file in as the current copy and has the shared BaseX database rebuilt from
 * it. The directory and view id come from the inherited init, and setViewId must run before
 * startDocument so that the file paths exist. The expected order is then startDocument, the
 * element, text and comment calls, endDocument, and finally publish.
 */
package fr.seltatix.lavoisier.cache;

import fr.seltatix.lavoisier.connector.BaseXCacheConnector;
import fr.seltatix.lavoisier.connector.impl.MapOfXMLDatabases;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class BaseXCache
	extends BaseXCacheConnector
	implements SimpleCache
{
    /**
     * file containing current build
     */
    private File m_buildFile;

    /**
     * file containing published data, used as cache
     */
    private File m_currentFile;

    /**
     * Writer on the build file, opened lazily by startDocument and shared by every event method;
     * each event object writes its own markup to it.
     */
    private OutputStreamWriter m_out;

    @Override
    public String getDescription()
    {
        return "This adaptor caches XML data into a BaseX database";
    }

    public boolean isXPathSupported()
    {
        return true;
    }

    public void setViewId(String viewId)
    {
        // mkdir creates only the last directory level, so the base directory must already exist.
        if ( ! m_directory.exists() ) m_directory.mkdir();

        m_buildFile = new File(m_directory, "build");
        m_currentFile = new File(m_directory, "current");
    }

    public void startDocument()
            throws Exception
    {
        if ( m_out == null )
        {
            OutputStream out = new FileOutputStream(m_buildFile);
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
		// Any current file is first moved aside to this .old name and deleted only after the build
		// file has taken its place, so a failed rename leaves the previous copy on disk.
		File oldCurrentFile = new File(m_currentFile + ".old");
        if ( oldCurrentFile.exists() )
        {
	        oldCurrentFile.delete();
        }
        if ( m_currentFile.exists() )
        {
    	    m_currentFile.renameTo(oldCurrentFile);
        }

        if ( ! m_buildFile.renameTo(m_currentFile) )
        {
	        throw new IOException("Failed to rename file " + m_buildFile.getName()
        		+ " to " + m_currentFile.getName());
        }

        if ( oldCurrentFile.exists() )
        {
	        oldCurrentFile.delete();
        }

        // new cache file, so need to update xml database
        MapOfXMLDatabases.update(m_viewId, m_directory);
    }

    public long getLastRefreshDate()
    {
        if ( m_currentFile != null )
        {
            // File.lastModified gives 0 while nothing has been published yet, so 0 means no cached
            // data in both branches.
            return m_currentFile.lastModified();
        }
        else
        {
            return 0L;
        }
    }
}
