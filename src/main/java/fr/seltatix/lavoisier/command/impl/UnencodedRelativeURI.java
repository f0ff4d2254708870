package fr.seltatix.lavoisier.command.impl;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class stores relative URI string and permit to get query string
 * without transcoding.
 */
public class UnencodedRelativeURI {

    /**
     * Group 1 is the text before the first '?', group 2 the text after it. "a/b?x=1" gives path
     * "a/b" and query "x=1". A second '?' makes the match fail.
     */
    private static final Pattern REGEXP = Pattern.compile("([^\\?]*)?(?:\\?([^\\?]*))?");

    private String m_path;
    private String m_query;

    /**
     * Constructor of the UnencodedRelativeURI
     * @param path The relative URI
     * @throws URISyntaxException Occurs when the relative URI cannot be parsed
     */
    public UnencodedRelativeURI(String path) throws URISyntaxException {
        Matcher matcher = REGEXP.matcher(path);
        if (!matcher.matches()) {
            throw new URISyntaxException(path, "Syntax error in URI");
        }
        m_path = matcher.group(1);
        // Null when there is no '?'; "a?" gives an empty query.
        m_query = matcher.group(2);
    }

    public String getPath() {
        return m_path;
    }

    public String getQueryString() throws IOException {
        // Returned as written, with no percent-decoding.
        return m_query;
    }
}
