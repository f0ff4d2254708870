/*
 * Turns a configured list of strings into SAX events: one entries root in the entries namespace
 * with one entry child per list item, in list order, each holding that item as text. init stores
 * the list and writeToContentHandler replays it to the consumer, so init must come first. An empty
 * list gives an entries element with no children.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * A data connector that converts a list of strings into XML.
 */
public class StringListConnector implements SAXConnector
{

	private final static Parameter<List<String>> P_CONTENT =
		Parameter.stringList("content", "List of strings");

	private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
	private static final String ENTRIES = "entries";
	private static final String ENTRY = "entry";

	private List<String> m_content;

	/** {@inheritDoc} */
	@Override
	public String getDescription()
	{
	    return "This adaptor generates XML from a list of strings";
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

		// Default namespace mapping opened before the root and closed after it, so no element name
		// needs a prefix.
		consumer.startPrefixMapping("", NS);

		consumer.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());
		// Items are emitted in list order and duplicates are kept; for example ["a","a","b"] gives
		// three entry elements with texts a, a and b.
		for (String value : m_content)
		{
			consumer.startElement(NS, ENTRY, ENTRY, new AttributesImpl());
			// Each item goes out in a single characters call covering its full char array.
			consumer.characters(value.toCharArray(), 0, value.length());
			consumer.endElement(NS, ENTRY, ENTRY);
		}

		consumer.endElement(NS, ENTRIES, ENTRIES);

		consumer.endPrefixMapping("");

		consumer.endDocument();
	}

}
