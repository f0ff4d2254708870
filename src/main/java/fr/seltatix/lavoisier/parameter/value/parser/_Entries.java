package fr.seltatix.lavoisier.parameter.value.parser;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.parameter.XmlPreBuilt;

import java.util.Properties;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Key-value pairs, as properties or as XML: e:entries holding one e:entry per pair, its key in
 * the attribute key and its value as text.
 */
public class _Entries
{
    private static final Namespace NS = new Namespace("e", "http://software.seltatix.fr/lavoisier/entries.xsd");
    private static final QName ENTRIES = new QName("entries", NS);
    private static final QName ENTRY = new QName("entry", NS);
    private static final String KEY = "key";

    private Properties m_map;

    public _Entries(Properties map)
    {
        m_map = map;
    }

    /**
     * @throws ConfigurationException when the element is not entries of entries with a key
     */
    public _Entries(Element entries) throws ConfigurationException
    {
        if (!ENTRIES.equals(entries.getQName()))
            throw new ConfigurationException("Not an entries element: " + entries.getQualifiedName());
        m_map = new Properties();
        for (Element entry : entries.elements())
        {
            String key = entry.attributeValue(KEY);
            if (!ENTRY.equals(entry.getQName()) || key == null)
                throw new ConfigurationException("Not an entry with a key: " + entry.asXML());
            m_map.setProperty(key, entry.getText());
        }
    }

    public Properties getStringMap()
    {
        return m_map;
    }

    public Xml getXml()
    {
        Element entries = DocumentHelper.createElement(ENTRIES);
        for (String key : m_map.stringPropertyNames())
            entries.addElement(ENTRY).addAttribute(KEY, key).addText(m_map.getProperty(key));
        return new XmlPreBuilt(entries);
    }
}
