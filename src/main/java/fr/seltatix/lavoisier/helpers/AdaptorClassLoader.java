package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A helper to load dynamically the classes of the adaptors.
 */
public class AdaptorClassLoader {

    /* singleton */
    public final static AdaptorClassLoader adaptors = new AdaptorClassLoader("META-INF/adaptors.properties");

    /* singleton */
    public final static Collection<String> authenticatorKeys = getProperties("META-INF/authenticators.properties")
          .stringPropertyNames();

    /* singleton */
    public final static Collection<String> rendererKeys = getProperties("META-INF/renderers.properties").stringPropertyNames();

    /* adaptor keys mapped to class names */
    private Properties m_properties;

    /* cache of loaded classes, by key and by class name */
    private Map<String, Class<Adaptor>> m_map;

    /**
     * The constructor.
     *
     * @param path the path to the properties file
     */
    @SuppressWarnings("unchecked")
    private AdaptorClassLoader(String path) {
        // Keys from every properties file with this path on the classpath are merged. See
        // getProperties.
        m_properties = getProperties(path);
        // Sized to the number of declared keys. Loaded classes are cached under their key and also
        // under their class name, so the map can grow past that count.
        m_map = new HashMap<String, Class<Adaptor>>(m_properties.size());
    }

    /**
     * Collection of all keys in the properties file.
     *
     * @return set of strings
     */
    public Set<String> keySet() {
        return m_properties.stringPropertyNames();
    }

    /**
     * Get the corresponding class if the key is in the list if existing adaptors and description matches its expected class.
     *
     * @param key key to load
     * @param classInterface expected class interface
     * @return class of the adaptor
     *
     * @throws ConfigurationException if class interface does not match adaptor
     */
    public Class<Adaptor> getVerifiedClass(String key, Class<? extends Adaptor> classInterface) throws ConfigurationException {
        // An unknown key throws from getClass before the interface check.
        Class<Adaptor> clazz = getClass(key);
        if (classInterface.isAssignableFrom(clazz)) {
            return clazz;
        } else {
            throw new ConfigurationException("Class is not a " + classInterface.getSimpleName() + ": " + key);
        }
    }

    /**
     * Get the corresponding class if the key is in the list if existing adaptors.
     *
     * @param key class key or name
     *
     * @return class
     * @throws ConfigurationException if class is not found
     */
    @SuppressWarnings("unchecked")
    public Class<Adaptor> getClass(String key) throws ConfigurationException {
        try {
            // A cache hit covers both a configured key and a class name that was loaded before.
            if (m_map.containsKey(key)) {
                return m_map.get(key);
            }

            if (m_properties.containsKey(key)) {
                Class<Adaptor> clazz = (Class<Adaptor>) Class.forName(m_properties.getProperty(key));
                // The class is also cached under its class name, so a later lookup by that name
                // skips Class.forName.
                m_map.put(key, clazz); // map class by lavoisier type too
                if (!key.equals(clazz.getName())) {
                    m_map.put(clazz.getName(), clazz);
                }
                return clazz;
            }

            // load class from its name
            Class<Adaptor> clazz = (Class<Adaptor>) Class.forName(key);
            m_map.put(key, clazz);
            return clazz;

        } catch (ClassNotFoundException e) {
            throw new ConfigurationException("Adaptor not found: " + key, e);
        }
    }

    /**
     * Called from the static initializers, so an IOException becomes unchecked and makes class
     * initialization fail. When no file matches the path, the result is empty. When several files
     * match, they are loaded in classpath order, and a later file overrides a repeated key.
     */
    private static Properties getProperties(String path) {
        Properties properties = new Properties();
        try {
            Enumeration<URL> urls = AdaptorClassLoader.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                InputStream in = u.openStream();
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
            return properties;
        } catch (IOException e) {
            throw new RuntimeException("INTERNAL ERROR", e);
        }
    }

}// AdaptorClassLoader
