/*
 * Writes its own three parameter values as XML, so a test can check that the configuration reached
 * the adaptor. getConfigProperties supplies values that differ from the defaults. init reads them
 * through the Parameter objects into m_values, and writeToContentHandler then emits one parameter
 * element per entry of getUsage. init must run before writeToContentHandler, which reads m_values.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Properties;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes its parameter values: &lt;parameters>&lt;parameter name="...">value&lt;/parameter>...
 */
public class ParameterDumpConnector implements SAXConnector, ConfiguredAdaptor
{
    private static final Parameter<String> P_STRING = Parameter.string("string", "A string").setDefault("default");
    private static final Parameter<Integer> P_INTEGER = Parameter.integer("integer", "An integer").setDefault(0);
    private static final Parameter<Boolean> P_BOOLEAN = Parameter.bool("boolean", "A boolean").setDefault(Boolean.FALSE);

    /**
     * The values in getUsage order, so m_values[i] belongs to usage[i].
     */
    private Object[] m_values;

    public Properties getConfigProperties()
    {
        Properties properties = new Properties();
        // The configured values differ from the defaults ("default", 0 and false), so the output
        // shows whether the configuration was applied or the defaults were used.
        properties.setProperty(P_STRING.getId(), "configured");
        properties.setProperty(P_INTEGER.getId(), "3");
        properties.setProperty(P_BOOLEAN.getId(), "true");
        return properties;
    }

    public String getDescription()
    {
        return "This adaptor writes its parameter values";
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {P_STRING, P_INTEGER, P_BOOLEAN};
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
        // Same order as getUsage; the integer and the boolean arrive as Integer and Boolean
        // objects.
        m_values = new Object[] {P_STRING.getValue(configuration), P_INTEGER.getValue(configuration), P_BOOLEAN.getValue(configuration)};
    }

    public void writeToContentHandler(XMLEventHandler out) throws Exception
    {
        out.startDocument();
        out.startElement("", "parameters", "parameters", new AttributesImpl());
        Parameter[] usage = getUsage();
        for (int i = 0; i < usage.length; i++)
        {
            AttributesImpl attributes = new AttributesImpl();
            attributes.addAttribute("", "name", "name", "CDATA", usage[i].getId());
            out.startElement("", "parameter", "parameter", attributes);
            // String.valueOf gives the text form; for example, 3 becomes "3" and true becomes
            // "true".
            char[] value = String.valueOf(m_values[i]).toCharArray();
            out.characters(value, 0, value.length);
            out.endElement("", "parameter", "parameter");
        }
        out.endElement("", "parameters", "parameters");
        out.endDocument();
    }
}
