package fr.seltatix.lavoisier.helpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens URLs as URLFactory resolves them, plus the "memory://" contents that the configuration
 * publishes while it is loaded (e.g. the HTML stylesheet of each view, at "memory://viewId").
 */
public class URLStreamFactory
{
    private static final String MEMORY = "memory://";

    private static final Map<String, byte[]> s_contents = new ConcurrentHashMap<String, byte[]>();

    /**
     * Publishes the content under its whole URL, replacing any earlier content.
     */
    public static void putContent(String url, byte[] content)
    {
        s_contents.put(url, content);
    }

    /**
     * Null when nothing is found at the URL.
     */
    public static InputStream open(String url) throws IOException
    {
        if (url.startsWith(MEMORY))
        {
            byte[] content = s_contents.get(url);
            return content != null ? new ByteArrayInputStream(content) : null;
        }
        URL found = URLFactory.createIfExists(url);
        return found != null ? found.openStream() : null;
    }
}
