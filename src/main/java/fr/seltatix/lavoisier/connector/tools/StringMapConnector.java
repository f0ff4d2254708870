/*
 * Turns a configured map of strings into XML events. init reads the "content" parameter into
 * m_content. writeToContentHandler then emits an entries root with one entry element per key,
 * carrying the key as a key attribute and the mapped value as text. Entries appear in whatever
 * order the map's keySet iterates. init must run before output, since the map is set only there.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

public class StringMapConnector implements SAXConnector {

    // ---------------------------------------------------
    // Static Members.
    // ---------------------------------------------------
    private static final Parameter<Map<String, String>> P_CONTENT = Parameter.stringMap("content", "Map of strings");

    private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
    private static final String ENTRIES = "entries";
    private static final String ENTRY = "entry";
    /**
     * Name of the attribute that carries each map key.
     */
    private static final String KEY = "key";

    // ---------------------------------------------------
    // Members.
    // ---------------------------------------------------
    private Map<String, String> m_content;

    public StringMapConnector() {

    }

    public String getDescription() {
        return "This adaptor generates XML from a map of strings";
    }

    public Parameter[] getUsage() {
        return new Parameter[]{P_CONTENT};
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        m_content = P_CONTENT.getValue(configuration);
    }

    /**
     * Writes one entry element per map entry, with the map key as attribute.
     */
    public void writeToContentHandler(XMLEventHandler out) throws Exception {
        out.startDocument();
        out.startPrefixMapping("", NS);
        out.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());
        // This walks the keys and calls get once per key. For {a=1} it emits an entry with key a
        // and text 1; an empty map gives a bare root.
        for (String key : m_content.keySet()) {
            String value = m_content.get(key);
            // A fresh attribute set for each entry keeps one key from carrying over to the next
            // element.
            AttributesImpl attributes = new AttributesImpl();
            // The key attribute is unprefixed, so it is in no namespace, unlike the elements. Its type is
            // "CDATA", which is the SAX string for plain text attributes.
            attributes.addAttribute("", KEY, KEY, "CDATA", key);
            out.startElement(NS, ENTRY, ENTRY, attributes);
            // The value is sent in one characters call; a key mapped to null would throw here at
            // toCharArray.
            out.characters(value.toCharArray(), 0, value.length());
            out.endElement(NS, ENTRY, ENTRY);
        }
        out.endElement(NS, ENTRIES, ENTRIES);
        out.endPrefixMapping("");
        out.endDocument();
    }

}
