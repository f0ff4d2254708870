package fr.seltatix.lavoisier.helpers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class to manage URLs.
 */
public class URLFactory
{
    /**
     * Create an URL from the specified string.
     * The string may represent :
     * <ul>
     * <li>an absolute URL</li>
     * <li>an absolute path of a file</li>
     * <li>a relative path of a file, relative to the classpath</li>
     * </ul>
     * @param strURL The URL string
     * @return the URL
     * @throws java.net.MalformedURLException
     */
    public static URL create( String strURL ) throws MalformedURLException
    {
        URL url = createIfExists(strURL);
        if (url != null)
        {
            return url;
        }
        throw new MalformedURLException("File not found: " + strURL );
    }
    
    /**
     * Create an URL from the specified string.
     * The string may represent :
     * <ul>
     * <li>an absolute URL</li>
     * <li>an absolute path of a file</li>
     * <li>a relative path of a file, relative to the classpath</li>
     * </ul>
     * @param strURL
     * @return the URL, or null if the file is not found
     * @throws java.net.MalformedURLException 
     */
    public static URL createIfExists( String strURL ) throws MalformedURLException
    {
        // try to create with "URI" form
        if (strURL.contains("://"))
        {
            // Any string containing "://" is treated as a URL even if a file of that name exists.
            // An unknown protocol throws MalformedURLException.
            return new URL(strURL);
        }
        // try to create as a file path
        if (new File(strURL).exists())
        {
            // A path existing on disk, relative to the working directory or absolute, wins over a
            // classpath resource of the same name.
            return new File (strURL).toURI().toURL();
        }
        // try to create a class path resource
        String path = strURL.startsWith("/") ? strURL : "/"+strURL;
        // The leading "/" makes the lookup start at the classpath root. This is the only step that
        // can return null, when nothing matches.
        return URLFactory.class.getResource(path);
    }
}
