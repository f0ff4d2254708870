/*
 * Holds one HTTP request's user, URL, path, query parameters and POST body for the engine. Query
 * strings are split into a Properties map, with repeated keys joined by commas. A POST string is
 * parsed first as XML and otherwise as key=value pairs, and either form is converted into the
 * other, so both getPost and getPostAsXML have data after setPost(String). setPost(Element) sets
 * only the XML form.
 */
package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.UserException;
import fr.seltatix.lavoisier.parameter.value.parser._Entries;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * All parameters of an HTTP request.
 */
public class HTTPRequest
{
    /**
     * Stays null until setUser is called.
     */
    private AuthenticatedUser m_user = null;
    private String m_url = null;
    private String m_path = null;
    private Properties m_query = new Properties();
    private Properties m_post = new Properties();
    private Element m_postAsXML = null;

    // //////////////////////////////////////////
    // Setters
    // //////////////////////////////////////////

    public void setUser(AuthenticatedUser user)
    {
        m_user = user;
    }

    public AuthenticatedUser getUser()
    {
        return m_user;
    }

    public void setUrl(String url)
    {
        m_url = url;
    }

    public String getUrl()
    {
        return m_url;
    }

    /**
     * An empty path is stored as null, so callers only test for null.
     */
    public void setPath(String path)
    {
        if ("".equals(path))
            m_path = null;
        else
            m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }

    public void setQuery(String query) throws IOException
    {
        if (query != null)
        {
            // Only values are URL-decoded, keys are kept raw; for example "a=1&a=x%20y&b" gives
            // a="1,x y" and b="", and an empty query gives the key "" with value "".
            for (String arg : query.split("&"))
            {
                String[] arg_parts = arg.split("=", 2);
                String key = arg_parts[0];
                String value = arg_parts.length > 1 ? URLDecoder.decode(arg_parts[1], "UTF-8") : "";
                if (!m_query.containsKey(arg_parts[0]))
                    m_query.put(key, value);
                else
                    m_query.put(key, m_query.getProperty(key) + "," + value);
            }
        }
    }

    /**
     * Replaces the map with the caller's instance rather than merging into it.
     */
    public void setQuery(Properties query)
    {
        m_query = query;
    }

    public Properties getQuery()
    {
        return m_query;
    }

    public Object removeQueryKey(String key)
    {
        return m_query.remove(key);
    }

    /**
     * Order follows the Properties enumeration, not insertion order; values are re-encoded, so
     * a="x y" becomes "a=x+y" and a joined "1,2" becomes "1%2C2".
     */
    public String getQueryString()
    {
        StringBuilder sb = new StringBuilder();
        for (Enumeration keys = m_query.keys(); keys.hasMoreElements(); )
        {
            String key = (String) keys.nextElement();
            String val = m_query.getProperty(key);
            try
            {
                sb.append(key + "=" + URLEncoder.encode(val, "UTF-8") + "&");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException("[INTERNAL ERROR]", e);
            }
        }
        // Drops the trailing '&'; an empty map yields "".
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public void setPost(String post) throws UserException
    {
        if (post != null)
        {
            // Try to parse as XML
            try
            {
                // On success, the XML root element is the primary form and the map is derived from
                // it below.
                m_postAsXML = createReader().read(new StringReader(post)).getRootElement();
            }
            catch (DocumentException parseError)
            {
                // Try to parse as 'parameter=value' pairs separated by '&'
                try
                {
                    String key;
                    String value;
                    int index;
                    // Keys are trimmed and values kept undecoded; for "a=1&b" this gives a="1" and
                    // b="", and a repeated key keeps only its last value, unlike setQuery.
                    for (String entry : post.split("&"))
                    {
                        index = entry.indexOf('=');
                        if (index > -1)
                        {
                            key = entry.substring(0, index).trim();
                            value = entry.substring(index + 1);
                        }
                        else
                        {
                            key = entry.trim();
                            value = "";
                        }
                        m_post.setProperty(key, value);

                    }
                }
                catch (Exception e)
                {
                    // Neither XML nor map: not supported yet
                    throw new UserException("Failed to parse request document [" + post + "]", parseError);
                }
            }
            // If the XML cannot be read as entries, the map form is left empty instead of failing
            // the request.
            if (m_postAsXML != null)
            {
                try
                {
                    m_post = new _Entries(m_postAsXML).getStringMap();
                }
                catch (ConfigurationException e)
                {
                    m_post = new Properties();
                }
            }
            else
            {
                // Create XML from Map
                try
                {
                    // Map-form bodies get an XML copy, so XML-based processing also sees them.
                    m_postAsXML = new _Entries(m_post).getXml().getElement();
                }
                catch (Exception e)
                {
                    throw new RuntimeException("[INTERNAL ERROR]", e);
                }
            }
        }
    }

    /**
     * Create an XML reader that does not resolve external entities.
     */
    private static SAXReader createReader()
    {
        // Disables external general and parameter entities and external DTD loading; a parser that
        // rejects one of these features makes this throw a RuntimeException.
        SAXReader reader = new SAXReader();
        try
        {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException e)
        {
            throw new RuntimeException("[INTERNAL ERROR]", e);
        }
        return reader;
    }

    /**
     * A null element is ignored, and the map form from any earlier setPost is left unchanged.
     */
    public void setPost(Element post)
    {
        if (post != null)
            m_postAsXML = post;
    }

    public Properties getPost()
    {
        return m_post;
    }

    public Element getPostAsXML()
    {
        return m_postAsXML;
    }
}
