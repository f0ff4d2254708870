/*
 * Chains count MergeProcessor passes so that a selected element can be merged with more than one
 * level of first children. init builds one MultiMergeProcessorLink per pass, each holding its own
 * MergeProcessor and writing into the next link. startDocument then points the last stored link at
 * out and gives every link the plan. Each event received here goes to the first link with plain
 * SAX arguments only; the state, dom4j node and selected attributes given to this processor are
 * not passed on.
 */
package fr.seltatix.lavoisier.processor.main;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.processor.impl.MultiMergeProcessorLink;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.LinkedList;
import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiMergeProcessor extends ProcessorWithRelativePath {

    /**
     * Number of chained merges; it must be at least 1, since with 0 the link list stays empty and
     * getLast in startDocument throws NoSuchElementException.
     */
    private static final Parameter<Integer> P_COUNT = Parameter.integer("count", "The number of subsequent merges").setDefault(1);

    private LinkedList<MultiMergeProcessorLink> m_handlers;

    public String getDescription() {
        return "This adaptor merges the element nodes matching the XPath expression with their children elements";
    }

    public Parameter[] getUsage() {
        return new Parameter[]{
                P_COUNT
        };
    }

    public void init(String viewId, Configuration configuration) throws Exception {
        int count = P_COUNT.getValue(configuration);

        // instanciate and init processors
        MergeProcessor[] processors = new MergeProcessor[count];
        // Each pass gets its own MergeProcessor because a MergeProcessor keeps per-document state
        // in its fields.
        for (int i = 0; i < count; i++) {
            processors[i] = new MergeProcessor();
            processors[i].init(viewId, configuration);
        }

        // instanciate handlers/links between
        m_handlers = new LinkedList<MultiMergeProcessorLink>();
        // With count 2, links L0 and L1 are stored, L0 writes to L1, and L1 writes to a spare
        // third link until startDocument replaces that output with out.
        MultiMergeProcessorLink current = new MultiMergeProcessorLink();
        for (int i = 0; i < count; i++) {
            MultiMergeProcessorLink next = new MultiMergeProcessorLink();

            // current
            current.setOutput(next);
            current.setXPathNodeHandler(processors[i]);

            // add to list
            m_handlers.add(current);

            // rotate
            current = next;
        }
    }

    public void startDocument(final ContentAndLexicalHandlers out) throws SAXException {
        // Replaces the spare link that init left as the last link's output.
        m_handlers.getLast().setOutput(out);
        // The plan is given after init, with the match.
        for (MultiMergeProcessorLink handler : m_handlers) {
            handler.setXPath(super.getPlan());
        }
        m_handlers.getFirst().startDocument();
    }

    public void endDocument(final ContentAndLexicalHandlers out) throws SAXException {
        // As with every other event, only the first link receives the call.
        m_handlers.getFirst().endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current,
                             Set<Integer> selectedAttributes, String ns, String localName, String qName, Attributes attributes)
            throws SAXException {
        m_handlers.getFirst().startElement(ns, localName, qName, attributes);
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName,
                           String qName) throws SAXException {
        m_handlers.getFirst().endElement(ns, localName, qName);
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
            throws SAXException {
        m_handlers.getFirst().characters(ch, start, length);
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
            throws SAXException {
        m_handlers.getFirst().comment(ch, start, length);
    }

    public boolean forwardXMLEvent(int state) {
        return true;
    }
}
