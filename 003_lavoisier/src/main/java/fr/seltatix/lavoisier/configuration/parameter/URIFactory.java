package fr.seltatix.lavoisier.configuration.parameter;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.net.URI;
import java.net.URLEncoder;

public class URIFactory {

	/**
	 * Each of these is replaced by its UTF-8 escape, such as "<" to "%3C"; URLEncoder turns a
	 * space into "+".
	 */
	private static final String UNSAFE_CHARACTERS = " \"<>#%{}|\\^~[]`";
	
	/**
	 * Needed if parameter contains urls and urls are not properly encoded...
	 * 
	 * @param uri the URI string, possibly containing unsafe characters
	 * @return the URI with unsafe characters encoded, or null if uri is null
	 * @throws ConfigurationException if the URI can not be built
	 */
	public static URI create( String uri ) throws ConfigurationException {
		if (uri != null ) {
			try {
				// single pass, so that the '%' of an already encoded character is not encoded again
				StringBuilder encoded = new StringBuilder();
				for (char c : uri.toCharArray()) {
					if (UNSAFE_CHARACTERS.indexOf(c) >= 0) {
						encoded.append( URLEncoder.encode( ""+c, "UTF-8"));
					} else {
						encoded.append(c);
					}
				}
				return new URI( encoded.toString() );
			} catch(Exception e ) {
				// A malformed result from the URI constructor surfaces as ConfigurationException.
				throw new ConfigurationException(e);
			}
		}
		// Null input gives null, not an exception.
		return null;
	}

}
