/*
 * Turns one configured string into SAX events: an entries root element in the entries namespace
 * holding one entry element whose text is that string. init stores the content parameter in a
 * field, and writeToContentHandler later replays it to the consumer, so init has to run first.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import org.xml.sax.helpers.AttributesImpl;

public class StringConnector implements SAXConnector
{

	/**
	 * Only parameter this connector declares; getUsage lists it and init reads its value from the
	 * configuration.
	 */
	private final static Parameter<String> P_CONTENT = Parameter.string("content", "the string value");
	
	private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
	private static final String ENTRIES = "entries";
	private static final String ENTRY = "entry";
	
	private String	m_content;
	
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
		
		// Events form a balanced sequence: every start call is matched by its end call in reverse
		// order before endDocument.
		consumer.startDocument();
		
		// The empty prefix binds NS as the default namespace, so entries and entry carry no
		// prefix.
		consumer.startPrefixMapping("", NS);
		
		consumer.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());
		
		consumer.startElement(NS, ENTRY, ENTRY, new AttributesImpl());
		// The whole string is sent in one characters call, from offset 0 over its full length.
		consumer.characters(m_content.toCharArray(), 0, m_content.length());
		consumer.endElement(NS, ENTRY, ENTRY);
		
		consumer.endElement(NS, ENTRIES, ENTRIES);
		
		consumer.endPrefixMapping("");

		consumer.endDocument();
	}

}
