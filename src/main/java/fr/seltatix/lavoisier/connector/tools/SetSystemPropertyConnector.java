/*
 * Sets a JVM-wide system property from two configured parameters and echoes it as SAX events: an
 * entries root in the entries namespace with one entry whose key attribute is the property name
 * and whose text is its value. init reads both parameters, and writeToContentHandler then sets the
 * property before emitting anything, so it is set again on each call.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import org.xml.sax.helpers.AttributesImpl;

public class SetSystemPropertyConnector implements SAXConnector
{

	/**
	 * Name and value are read together in init and used only in writeToContentHandler.
	 */
	private final static Parameter<String> P_NAME = Parameter.string("name", "the property name");
	private final static Parameter<String> P_VALUE = Parameter.string("value", "the property value");

	private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
	private static final String ENTRIES = "entries";
	private static final String ENTRY = "entry";
	private static final String KEY = "key";

	private String m_name;
	private String m_value;

	/** {@inheritDoc} */
	@Override
	public String getDescription()
	{
	    return "This adaptor generates XML from a string";
	}
	
	/** {@inheritDoc} */
	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[] { P_NAME, P_VALUE };
	}

	/** {@inheritDoc} */
	@Override
	public void init(String viewId, Configuration cfg)
		throws Exception
	{
		m_name = P_NAME.getValue(cfg);
		m_value = P_VALUE.getValue(cfg);
	}

	/** {@inheritDoc} */
	@Override
	public void writeToContentHandler(XMLEventHandler consumer)
		throws Exception
	{
		// Runs before startDocument, so the property is already set even if the consumer throws on
		// a later event.
		System.setProperty(m_name, m_value);

		consumer.startDocument();

		consumer.startPrefixMapping("", NS);

		consumer.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());

		AttributesImpl attributes = new AttributesImpl();
		// The key attribute takes an empty namespace URI while the elements themselves use NS.
		attributes.addAttribute("", KEY, KEY, "CDATA", m_name);
		consumer.startElement(NS, ENTRY, ENTRY, attributes);
		// The property value becomes the entry's text in one characters call over its full length.
		consumer.characters(m_value.toCharArray(), 0, m_value.length());
		consumer.endElement(NS, ENTRY, ENTRY);

		consumer.endElement(NS, ENTRIES, ENTRIES);

		consumer.endPrefixMapping("");

		consumer.endDocument();
	}

}
