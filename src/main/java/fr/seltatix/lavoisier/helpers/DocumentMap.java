package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.DOMReader;

/**
 * Documents kept in memory under a key, with the date they were registered: the user and effective
 * configurations, and the contents of the memory caches (keyed by view), optionally with an index
 * of their elements.
 */
public class DocumentMap
{
    private static final Map<String, Registered> s_documents = new ConcurrentHashMap<String, Registered>();

    public static void register(String key, Document document)
    {
        register(key, document, null);
    }

    public static void register(String key, org.w3c.dom.Document document)
    {
        register(key, new DOMReader().read(document));
    }

    /**
     * Replaces any document registered under the key.
     */
    public static void register(String key, Document document, Map<String, Element> index)
    {
        s_documents.put(key, new Registered(document, index));
    }

    public static Document getDocument(String key) throws ConfigurationException
    {
        return get(key).m_document;
    }

    /**
     * Null when the document was registered without an index.
     */
    public static Map<String, Element> getIndex(String key) throws ConfigurationException
    {
        return get(key).m_index;
    }

    public static long getDate(String key) throws ConfigurationException
    {
        return get(key).m_date;
    }

    private static Registered get(String key) throws ConfigurationException
    {
        Registered registered = s_documents.get(key);
        if (registered == null)
        {
            throw new ConfigurationException("No document registered under: " + key);
        }
        return registered;
    }

    private static class Registered
    {
        private final Document m_document;
        private final Map<String, Element> m_index;
        private final long m_date = System.currentTimeMillis();

        private Registered(Document document, Map<String, Element> index)
        {
            m_document = document;
            m_index = index;
        }
    }
}
