package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/**
 * Opens configuration from a URL, the classpath or the file system.
 */
public class InputStreamFactory {

    /** system property to set the base directory */
    public static final String PROPERTY_BASEDIR = "basedir";

    private static final ClassLoader LOADER = InputStreamFactory.class.getClassLoader();
    /* base directory given by the system property basedir */
    private static final File BASEDIR = new File(System.getProperty(PROPERTY_BASEDIR, "."));

    /**
     * Open a resource stream only if the path is not ambiguous.
     *
     * @param path path to resource or URL
     *
     * @return input stream
     *
     * @throws ConfigurationException while an error occurred while loading ambiguous resource
     * @throws FileNotFoundException if resource is not found
     */
    public static InputStream openResource(String path) throws ConfigurationException, FileNotFoundException {
        try {
            // The prefix check is case-sensitive. A URL failure, including FileNotFoundException,
            // is an IOException and is reported as a ConfigurationException. So openResourceOrFile
            // never falls back to a file for a URL.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                // URL
                return new URL(path).openStream();
            } else {
                // class path resource
                String fixedPath = path.replaceFirst("^/+", ""); // remove slashes
                Enumeration<URL> e = LOADER.getResources(fixedPath);
                if (e.hasMoreElements()) {
                    URL url = e.nextElement();
                    // Several matches are an error; the first one is not picked.
                    if (e.hasMoreElements()) {
                        throw new ConfigurationException("Ambiguity: classpath contains several files with this path: " + path);
                    }
                    return url.openStream();
                }
            }
        } catch (IOException e) {
            throw new ConfigurationException("An error occurred while trying to load resource: " + path, e);
        }
        // Reached only when the classpath has no match.
        throw new FileNotFoundException("Resource not found: " + path);
    }

    /**
     * Like openResource, but null when the resource is not found.
     */
    public static InputStream openResourceIfAvailable(String path) throws ConfigurationException {
        try {
            return openResource(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Like openFile, but null when the file is not found.
     */
    public static InputStream openFileIfAvailable(String path) throws ConfigurationException {
        try {
            return openFile(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the file found by getFile, with the same lookup order.
     */
    public static InputStream openFile(String path) throws ConfigurationException, FileNotFoundException {
        return new FileInputStream(getFile(path));
    }

    /**
     * Load the file. An absolute path is used as is; a relative path is looked up in the base directory, then in its
     * <code>etc</code> sub-directory.
     *
     * @param path path to file
     *
     * @return file
     *
     * @throws ConfigurationException if base directory not found
     * @throws FileNotFoundException if file is not found
     */
    public static File getFile(String path) throws ConfigurationException, FileNotFoundException {
        File absoluteFile = new File(path);
        if (absoluteFile.isAbsolute()) {
            return existing(absoluteFile);
        } else if (BASEDIR.isDirectory()) {
            try {
                // Looks in the base directory first, then in its etc sub-directory.
                return existing(new File(BASEDIR, path));
            } catch (FileNotFoundException e) {
                try {
                    return existing(new File(new File(BASEDIR, "etc"), path));
                } catch (FileNotFoundException e1) {
                    // When both lookups fail, the error names the base directory path, not the etc
                    // one.
                    throw e;
                }
            }
        }
        // A relative path with no base directory raises ConfigurationException, not
        // FileNotFoundException, so openResourceOrFile does not catch it.
        throw new ConfigurationException("Base directory not found: " + BASEDIR.getAbsolutePath());
    }

    /**
     * Return the given file if it can be read otherwise raise FileNotFoundException.
     *
     * @param file file to read
     *
     * @return existing file
     *
     * @throws FileNotFoundException is file does not exists or is unreachable
     */
    private static File existing(File file) throws FileNotFoundException {
        // Missing files fail here too, because canRead is false for them.
        if (file.canRead()) {
            return file;
        } else {
            throw new FileNotFoundException("File not found: " + file.getAbsolutePath());
        }
    }

    /**
     * Load first a resource, if not found, then it is a file.
     *
     * @param path target file or resource path
     * @return input stream
     *
     * @throws ConfigurationException if configuration corrupted
     * @throws FileNotFoundException if resource or file does not exists or is unreadable
     */
    public static InputStream openResourceOrFile(String path) throws ConfigurationException, FileNotFoundException {
        try {
            return openResource(path);
        } catch (FileNotFoundException e) {
            // Only a missing resource falls back to a file. An ambiguous classpath match
            // propagates.
            return openFile(path);
        }
    }

}// InputStreamFactory
