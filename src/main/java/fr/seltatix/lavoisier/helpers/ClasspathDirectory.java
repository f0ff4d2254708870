package fr.seltatix.lavoisier.helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

/**
 * A directory accessible from the classpath.
 */
public class ClasspathDirectory extends File
{
    /**
     * Constructor
     * @param strRelativePath
     * @throws java.io.FileNotFoundException
     */
    public ClasspathDirectory( String strRelativePath ) throws FileNotFoundException
    {
        // The path must be unique in the classpath, so a directory present in two classpath
        // entries, such as two jars, fails with FileNotFoundException.
        super( toPath(ClasspathFile.getUniqueURL(strRelativePath)) );
    }
    
    /**
     * Convert an URL to a file path, decoding encoded spaces.
     * @param url
     * @return 
     */
    private static String toPath(URL url)
    {
        // URL.getFile returns only the path part, without protocol or query. Only "%20" is turned
        // back into a space; any other percent escape stays as written.
        return url.getFile().replaceAll("%20", " ");
    }
}
