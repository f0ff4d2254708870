package fr.seltatix.lavoisier.helpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/**
 * A file accessible from the classpath.
 */
public class ClasspathFile
{
    /**
     * URL of the file.
     */
    private URL m_url;
    
    /**
     * Constructor
     * @param strRelativePath
     * @throws java.io.FileNotFoundException
     */
    public ClasspathFile( String strRelativePath ) throws FileNotFoundException
    {
        // The URL is resolved once here, so a missing or duplicated resource fails at construction
        // rather than at read time.
        m_url = getUniqueURL(strRelativePath);
    }
    
    /**
     * Open a stream for reading the file.
     * @return
     * @throws java.io.IOException
     */
    public InputStream getInputStream() throws IOException
    {
        // Each call opens a new stream, which the caller must close.
        return m_url.openStream();
    }
    
    /**
     * Get the url of a file, relative the classpath root.
     * @param strRelativePath
     * @return
     * @throws FileNotFoundException 
     */
    static URL getURL( String strRelativePath ) throws FileNotFoundException
    {
        // The leading "/" makes Class.getResource look from the classpath root instead of this
        // class's package. Unlike getUniqueURL, this returns the first match without checking for
        // duplicates.
        URL url = ClasspathDirectory.class.getResource("/" + strRelativePath);
        if (url != null)
        {
            return url;
        }
        throw new FileNotFoundException("Not found in classpath: " + strRelativePath );
    }
    
    /**
     * Get the URL of the file, relative to the classpath root.
     * Checks that file is unique in the classpath.
     * @param strRelativePath
     * @return
     * @throws FileNotFoundException 
     */
    static URL getUniqueURL( String strRelativePath ) throws FileNotFoundException
    {
        Enumeration<URL> e;
        try
        {
            // ClassLoader resource names have no leading "/", so strRelativePath is passed
            // unchanged here.
            e = ClasspathDirectory.class.getClassLoader().getResources(strRelativePath);
        }
        catch (IOException e1)
        {
            // Lookup I/O errors are turned into FileNotFoundException, the only exception type
            // this method declares.
            throw new FileNotFoundException("Failed to load file from classpath: " + strRelativePath );
        }
        if (e.hasMoreElements())
        {
            URL url = e.nextElement();
            // A second match anywhere in the classpath is rejected, so callers never depend on
            // classpath order.
            if (e.hasMoreElements())
            {
                throw new FileNotFoundException("Duplicate file found in classpath: " + strRelativePath );
            }
            return url;
        }
        throw new FileNotFoundException("Not found in classpath: " + strRelativePath );
    }

}
