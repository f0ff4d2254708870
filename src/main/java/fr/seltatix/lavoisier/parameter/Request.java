package fr.seltatix.lavoisier.parameter;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.dom4j.Element;

/**
 * What a view is asked for: the user, the URL, the path after the view name, the posted XML and
 * the arguments. An argument that has a pattern must match it.
 */
public class Request
{
    private Map<String, Pattern> m_patterns;
    private AuthenticatedUser m_user;
    private String m_url;
    private String m_path;
    private Element m_post;
    private Properties m_arguments = new Properties();

    public Request()
    {
        this(new HashMap<String, Pattern>());
    }

    /**
     * @param patterns the pattern of each argument that has one, by argument name
     */
    public Request(Map<String, Pattern> patterns)
    {
        m_patterns = patterns;
    }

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

    public void setPath(String path)
    {
        m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }

    public void setPost(Element post)
    {
        m_post = post;
    }

    public Element getPost()
    {
        return m_post;
    }

    /**
     * Adds the arguments that are not set yet.
     */
    public void addArguments(Properties arguments) throws ConfigurationException
    {
        for (String name : arguments.stringPropertyNames())
        {
            if (!m_arguments.containsKey(name))
                overrideArgument(name, arguments.getProperty(name));
        }
    }

    public void overrideArguments(Properties arguments) throws ConfigurationException
    {
        for (String name : arguments.stringPropertyNames())
            overrideArgument(name, arguments.getProperty(name));
    }

    public void overrideArgument(String name, String value) throws ConfigurationException
    {
        Pattern pattern = m_patterns.get(name);
        if (pattern != null && !pattern.matcher(value).matches())
            throw new ConfigurationException("Argument '" + name + "' does not match pattern " + pattern + ": " + value);
        m_arguments.setProperty(name, value);
    }

    public Properties getArguments()
    {
        return m_arguments;
    }
}
