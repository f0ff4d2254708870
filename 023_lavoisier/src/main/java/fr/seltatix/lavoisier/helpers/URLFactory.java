package fr.seltatix.lavoisier.helpers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL resolver
 *
 */
public class URLFactory {

    /**
     * Order matters: an existing file shadows a classpath resource with the same name.
     */
    public static URL create(final String url) throws MalformedURLException {
        // first, try URL pattern:
        if (url.contains("://")) {
            return new URL(url);

            // then, try file pattern:
        } else if (new File(url).exists()) {
            return new File(url).toURI().toURL();

            // then, try classpath pattern:
        } else {
            // A leading slash makes getResource search from the classpath root, not this class's
            // package.
            final String path = url.startsWith("/") ? url : "/" + url;
            final java.net.URL resource = URLFactory.class.getResource(path);
            if (resource != null) {
                return resource;
            } else {
                throw new MalformedURLException("File not found: " + url);
            }
        }
    }
}
