/*
 * Publishes a set of properties as JVM system properties, expanding ${name} references in their
 * values, and reads them back by LavoisierProperty with a per-property default. A key already
 * defined on the JVM is left untouched, so the getters see the JVM value.
 */
package fr.seltatix.lavoisier.helpers.properties;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The properties of Lavoisier, stored as system properties.
 */
public class LavoisierProperties
{
    /**
     * Constructor from a configuration file.
     *
     * @param file     file
     * @throws ConfigurationException if an error occurs.
     */
    public LavoisierProperties(LavoisierFile file)
        throws ConfigurationException
    {
        this(file.getPropertiesIfAvailable());
    }

    /**
     * Constructor from properties already read.
     *
     * @param properties properties, null for none
     */
    protected LavoisierProperties(Properties properties)
    {
        if (properties != null)
        {
            for(String key : properties.stringPropertyNames())
            {
                String value = System.getProperty(key);
                if(value==null){
                    // References are expanded once, so a nested reference expands only if its key
                    // already reached the system properties, which depends on iteration order.
                    value = evaluate(properties.getProperty(key), properties);
                    System.setProperty(key, value);
                }
            }
        }
    }

    /**
     * The reluctant match turns ${a}-${b} into the names a and b, rather than one name running to
     * the last brace.
     */
    private static Pattern s_pattern = Pattern.compile("\\$\\{(.*?)\\}");

    private String evaluate(String text, Properties properties){
        final Matcher m = s_pattern.matcher(text);
        final StringBuffer sb = new StringBuffer(text.length());

        while(m.find()){
            final String key   = m.group(1);
            // An unknown name becomes the empty string.
            final String value = System.getProperty(key, properties.getProperty(key, ""));
            // $ and backslash in the value stay literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }

        m.appendTail(sb);

        return sb.toString();
    }
    public boolean contains(LavoisierProperty prop)
    {
        return System.getProperty(prop.getName()) != null;
    }
    
    public String getString(LavoisierProperty prop)
    {
        return System.getProperty(prop.getName(), prop.getDefaultValue());
    }

    public File getFile(LavoisierProperty prop)
    {
        String value = getString(prop);
        if (value != null)
            return new File(value);
        return null;
    }

    public boolean getBoolean(LavoisierProperty prop)
    {
        String value = getString(prop);
        // true only for "true", in any letter case.
        if (value != null)
            return Boolean.valueOf(value);
        return Boolean.FALSE;
    }

    public Integer getInteger(LavoisierProperty prop)
    {
        String value = getString(prop);
        // A non-numeric value throws NumberFormatException.
        if (value != null)
            return Integer.parseInt(value);
        return null;
    }
}
