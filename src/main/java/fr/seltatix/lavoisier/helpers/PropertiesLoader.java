/*
 * Reads a properties stream, pulls in further property files listed under the @INCLUDES key,
 * expands ${name} references, and publishes the result as JVM system properties. Each listed file
 * is tried first as a path under the Lavoisier home directory and otherwise as a URL. init fixes
 * the order: load the main stream, then the @HIDDEN_INCLUDES list, then run substitute, then copy
 * the entries the JVM does not already define. Nested includes recurse through the two load
 * methods, and each merges into this same map, so an entry loaded later replaces an earlier one
 * with the same key.
 */
package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.LavoisierFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class PropertiesLoader
    extends Properties
{
    private static Logger s_logger = Logger.getLogger(PropertiesLoader.class.getName());

    private static final File   HOME_DIR          = new File(LavoisierFile.HOME_DIRECTORY.getPath());
    private static final String INCLUDES          = "@INCLUDES";
    private static final String FALLBACK_INCLUDES = "@FALLBACK_INCLUDES";
    private static final String HIDDEN_INCLUDES   = "@HIDDEN_INCLUDES";

    /**
     * Loads the properties and copies them into the system properties.
     */
    public static void init(InputStream in)
        throws IOException
    {
        // Load properties
        PropertiesLoader properties = new PropertiesLoader();
        properties.load(in);

        // Load hidden properties
        String hidden = properties.getProperty(HIDDEN_INCLUDES);
        // Looked up on the merged map, so @HIDDEN_INCLUDES may come from the main stream or from
        // any file it included.
        if (hidden != null)
        {
            properties.load(hidden);
        }

        // Substitute properties values
        properties.substitute();

        // Override properties from VM system properties
        Properties system = System.getProperties();
        // The marker keys such as @INCLUDES are copied as well, since load merged them like any
        // other entry.
        for (Object key : properties.keySet())
        {
            // A value already set on the JVM, for example with -D, wins; the loaded value is only
            // logged.
            if (system.containsKey(key))
            {
                s_logger.info("Property '" + key + "' is defined twice : ignoring value '" + properties.get(key) + "' / keeping value '" + system.get(key) + "'.");
            }
            else
            {
                system.put(key, properties.get(key));
            }
        }
    }

    @Override
    public void load(InputStream in)
        throws IOException
    {
        // Load properties from input stream
        Properties properties = new Properties();
        if (in != null)
        {
            properties.load(in);
        }
        // Merged before the includes are read, so an included file overrides keys of the file that
        // includes it.
        super.putAll(properties);

        // Load external properties
        String includes = properties.getProperty(INCLUDES);
        if (includes != null)
        {
            try
            {
                load(includes);
            }
            catch (IOException e)
            {
                // Files of the list that loaded before the failure stay merged, and the fallback
                // list is loaded on top of them.
                String fallback = properties.getProperty(FALLBACK_INCLUDES);
                if (fallback == null)
                    throw e;
                load(fallback);
            }
        }
    }

    private void load(String includes)
        throws IOException
    {
        // Load external properties
        String[] urls = includes.trim().split(" ");
        for (String u : urls)
        {
            // try opening using relative path
            File file = new File(HOME_DIR, u);
            URL url;
            // A path readable under the home directory takes priority over treating the entry as a
            // URL.
            if (file.canRead())
                url = file.toURI().toURL();
            else
                url = URLFactory.create(u);

            InputStream included = url.openStream();
            if (included == null)
                throw new IOException("Failed to open stream: " + u);
            // The included stream is closed even when a nested load fails.
            try
            {
                load(included);
            }
            finally
            {
                included.close();
            }
        }
    }

    /**
     * Looks for variables in properties values (${variable}) and replace them by their value.
     */
    public void substitute()
        throws IOException
    {
        boolean modified;
        // Passes repeat until one changes nothing, so values that themselves hold references get
        // resolved: with a=x and b=${a}/y, the first pass sets b to x/y and the second finds no ${
        // left.
        do
        {
            modified = false;

            for (Object k : super.keySet())
            {
                String propKey = (String) k;
                String propValue = super.getProperty(propKey);
                Map<String, String> references = new HashMap<String, String>();
                int closePos = 0;
                int openPos;
                // indexOf gives -1 when no ${ remains, and -1 plus 2 is 1, which ends the loop;
                // otherwise openPos is the first character of the name.
                while ((openPos = propValue.indexOf("${", closePos) + 2) > 1)
                {
                    closePos = propValue.indexOf("}", openPos);
                    if (closePos <= -1)
                    {
                        throw new IOException("Missing closing brace: " + propValue);
                    }
                    String name = propValue.substring(openPos, closePos);
                    // Keys of this map win over JVM system properties, and a name found in neither
                    // aborts loading.
                    if (super.containsKey(name))
                    {
                        references.put(name, super.getProperty(name));
                    }
                    else if (System.getProperties().containsKey(name))
                    {
                        references.put(name, System.getProperty(name));
                    }
                    else
                    {
                        throw new IOException("Unknown variable: " + name);
                    }
                }
                if (!references.isEmpty())
                {
                    for (String key : references.keySet())
                    {
                        String v = references.get(key);
                        // Literal replacement: a name holding '+', '*' or '?' is no regular
                        // expression, and '$' and '\' in the value stay literal.
                        propValue = propValue.replace("${" + key + "}", v);
                    }
                    // A value that still holds its own reference after replacement refers to
                    // itself, directly or through others, so a=${a}, or a=${b} with b=${a}, fails
                    // here instead of looping forever.
                    if (propValue.contains("${" + propKey + "}"))
                    {
                        throw new IOException("Circular reference: " + propKey);
                    }

                    // Only existing keys are rewritten, so the key set being iterated does not
                    // change.
                    super.setProperty(propKey, propValue);
                    modified = true;
                }
            }
        }
        while (modified);
    }
}
