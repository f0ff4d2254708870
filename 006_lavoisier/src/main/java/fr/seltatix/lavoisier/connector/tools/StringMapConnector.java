/*
 * Converts a configured map of strings into SAX events: an entries root in the entries namespace
 * with one entry child per key, whose key attribute holds the key and whose text holds the mapped
 * value. init stores the map and writeToContentHandler walks its key set, so the two are called in
 * that order. Entries appear in whatever order the map's key set yields.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

/**
 * A data connector that converts a map of strings into XML.
 */
public class StringMapConnector implements SAXConnector
{

	private final static Parameter<Map<String, String>> P_CONTENT =
		Parameter.stringMap("content", "Map of strings");

	private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
	private static final String ENTRIES = "entries";
	private static final String ENTRY = "entry";
	/**
	 * Attribute that carries the map key on each entry element.
	 */
	private static final String KEY = "key";

	private Map<String, String> m_content;

	/** {@inheritDoc} */
	@Override
	public String getDescription()
	{
	    return "This adaptor generates XML from a map of strings";
	}

	/** {@inheritDoc} */
	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[]{ P_CONTENT };
	}

	/** {@inheritDoc} */
	@Override
	public void init(Configuration cfg)
		throws Exception
	{
		m_content = P_CONTENT.getValue(cfg);
	}

	/** {@inheritDoc} */
	@Override
	public void writeToContentHandler(String id, XMLEventHandler consumer)
		throws Exception
	{
		consumer.startDocument();

		consumer.startPrefixMapping("", NS);

		consumer.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());
		// Each key occurs once in the key set, so no two entries share a key; for example
		// {"a"→"1","b"→"2"} gives entry key="a" with text 1 and entry key="b" with text 2.
		for (String key : m_content.keySet())
		{
			String value = m_content.get(key);

			// A fresh attribute set per entry, so keys from earlier entries are never carried
			// over.
			AttributesImpl attributes = new AttributesImpl();
			// The key attribute is qualified with NS and typed CDATA, the plain-string attribute
			// type in SAX.
			attributes.addAttribute(NS, KEY, KEY, "CDATA", key);
			consumer.startElement(NS, ENTRY, ENTRY, attributes);
			
			// The mapped value becomes the entry's text in one characters call over its full
			// length.
			consumer.characters(value.toCharArray(), 0, value.length());
			consumer.endElement(NS, ENTRY, ENTRY);
		}

		consumer.endElement(NS, ENTRIES, ENTRIES);

		consumer.endPrefixMapping("");

		consumer.endDocument();
	}

}
