package fr.seltatix.html;

import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The HTML page templates (XSL stylesheets) that the service hands to browsers, parsed once and
 * kept until {@link #clear()} (the configuration is reloaded).
 */
public class XSLTemplateFactory
{
    private static final Map<String, XSLTemplate> s_templates = new ConcurrentHashMap<String, XSLTemplate>();

    /**
     * The template of a classpath resource (a leading '/' is optional).
     */
    public static XSLTemplate getTemplate(String path)
        throws IOException, SAXException, ParserConfigurationException, ConfigurationException
    {
        XSLTemplate template = s_templates.get(path);
        if (template == null)
        {
            template = getTemplate(path, InputStreamFactory.openResource(path));
        }
        return template;
    }

    /**
     * The template kept under this id, else the one read from the stream.
     */
    public static XSLTemplate getTemplate(String id, InputStream stream)
        throws IOException, SAXException, ParserConfigurationException
    {
        XSLTemplate template = s_templates.get(id);
        if (template == null)
        {
            if (stream == null)
            {
                throw new IOException("Template not found: " + id);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try
            {
                template = new XSLTemplate(factory.newDocumentBuilder().parse(stream));
            }
            finally
            {
                stream.close();
            }
            s_templates.put(id, template);
        }
        return template;
    }

    public static void clear()
    {
        s_templates.clear();
    }
}
