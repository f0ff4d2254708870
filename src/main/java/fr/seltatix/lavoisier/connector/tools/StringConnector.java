/*
 * Turns one configured string into a small stream of XML events. init reads the "content"
 * parameter into a field, and writeToContentHandler later replays it as an entries root holding a
 * single entry element whose text is that string. getUsage exposes the same parameter so callers
 * know what configuration to supply. init must run before writeToContentHandler, because the field
 * is set only there.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import org.xml.sax.helpers.AttributesImpl;

public class StringConnector implements SAXConnector {

    // ---------------------------------------------------
    // Static Members.
    // ---------------------------------------------------
    private static final Parameter<String> P_CONTENT = Parameter.string("content", "the string value");

    /**
     * The root and entry elements share this namespace; it is bound as the default namespace, so
     * the elements are written without a prefix.
     */
    private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
    private static final String ENTRIES = "entries";
    private static final String ENTRY = "entry";

    // ---------------------------------------------------
    // Members.
    // ---------------------------------------------------
    private String m_content;

    public StringConnector() {

    }

    public String getDescription() {
        return "This adaptor generates XML from a string";
    }

    public Parameter[] getUsage() {
        return new Parameter[]{P_CONTENT};
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        // Only stores the value; no events are emitted until writeToContentHandler.
        m_content = P_CONTENT.getValue(configuration);
    }

    /**
     * Writes the configured string as a single entry element.
     */
    public void writeToContentHandler(XMLEventHandler out) throws Exception {
        out.startDocument();
        // Binding the namespace to the empty prefix before the first element makes it the default,
        // and it is unbound only after the root closes, so start and end events stay nested.
        out.startPrefixMapping("", NS);
        out.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());
        out.startElement(NS, ENTRY, ENTRY, new AttributesImpl());
        // The whole string is sent in one characters call from offset 0 to its length; an empty
        // string gives an entry with no text.
        out.characters(m_content.toCharArray(), 0, m_content.length());
        out.endElement(NS, ENTRY, ENTRY);
        out.endElement(NS, ENTRIES, ENTRIES);
        out.endPrefixMapping("");
        out.endDocument();
    }

}
