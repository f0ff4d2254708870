/*
 * Resolves a string to a URL: explicit URL first, then existing file, then classpath resource.
 */
package fr.seltatix.lavoisier.xpath.helpers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class URLFactory {

	public static URL createIfExists(final String url) throws MalformedURLException {
		if (url.contains("://")) {
			return new URL(url);
		}
		else if (new File(url).exists()) {
			return (new File(url)).toURI().toURL();
		}
		else {
			// Leading slash makes getResource search from the classpath root; missing resources
			// return null.
			final String path = url.startsWith("/") ? url : "/"+url;
			return URLFactory.class.getResource(path);
		}
	}
}
