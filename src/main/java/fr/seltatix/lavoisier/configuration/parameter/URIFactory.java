package fr.seltatix.lavoisier.configuration.parameter;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.net.URI;
import java.net.URLEncoder;

public class URIFactory {

	/**
	 * Each of these is replaced by its UTF-8 escape, such as "<" to "%3C", except a '%' that
	 * already starts an escape; URLEncoder turns a space into "+".
	 */
	private static final String UNSAFE_CHARACTERS = " \"<>#%{}|\\^~[]`";

	private static final String HEX_DIGITS = "0123456789abcdefABCDEF";

	private static boolean isEscape( String s, int i ) {
		return s.charAt(i) == '%' && i + 2 < s.length()
				&& HEX_DIGITS.indexOf(s.charAt(i + 1)) >= 0
				&& HEX_DIGITS.indexOf(s.charAt(i + 2)) >= 0;
	}
	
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
				for (int i = 0; i < uri.length(); i++) {
					char c = uri.charAt(i);
					if (UNSAFE_CHARACTERS.indexOf(c) >= 0 && !isEscape(uri, i)) {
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
