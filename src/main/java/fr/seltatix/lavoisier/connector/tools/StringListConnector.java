/*
 * Turns a configured list of strings into XML events. init reads the "content" parameter into
 * m_content, and writeToContentHandler emits an entries root with one entry element per list item,
 * in the list's iteration order. getUsage names the single parameter a configuration must provide.
 * The list is read only in writeToContentHandler, so init must come first.
 */
package fr.seltatix.lavoisier.connector.tools;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

public class StringListConnector implements SAXConnector {

    // ---------------------------------------------------
    // Static Members.
    // ---------------------------------------------------
    private static final Parameter<List<String>> P_CONTENT = Parameter.stringList("content", "List of strings");

    private static final String NS = "http://software.seltatix.fr/lavoisier/entries.xsd";
    private static final String ENTRIES = "entries";
    private static final String ENTRY = "entry";

    // ---------------------------------------------------
    // Members.
    // ---------------------------------------------------
    private List<String> m_content;

    public StringListConnector() {

    }

    public String getDescription() {
        return "This adaptor generates XML from a list of strings";
    }

    public Parameter[] getUsage() {
        return new Parameter[]{P_CONTENT};
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        m_content = P_CONTENT.getValue(configuration);
    }

    /**
     * Writes one entry element per configured string.
     */
    public void writeToContentHandler(XMLEventHandler out) throws Exception {
        out.startDocument();
        out.startPrefixMapping("", NS);
        out.startElement(NS, ENTRIES, ENTRIES, new AttributesImpl());
        // An empty list yields a root with no children. For ["a", "b"] the output is an entries
        // element holding two entry elements with the texts a and then b. Duplicate items are each
        // written.
        for (String value : m_content) {
            out.startElement(NS, ENTRY, ENTRY, new AttributesImpl());
            // Each item is sent in one characters call that spans its whole length.
            out.characters(value.toCharArray(), 0, value.length());
            out.endElement(NS, ENTRY, ENTRY);
        }
        out.endElement(NS, ENTRIES, ENTRIES);
        // End events mirror the start events in reverse order, so the prefix mapping closes after
        // the root element.
        out.endPrefixMapping("");
        out.endDocument();
    }

}
