/*
 * Folds the integer selection state given with each event into one flag, true for any state other
 * than UNSELECTED, and passes each element, text and comment event to the abstract boolean version
 * a subclass implements, with the output handlers and the current DOM4J node. Document start and
 * end go straight to the output. getUsage and init delegate to _getUsage and _init, so a subclass
 * declares its parameters and reads its configuration there.
 */
package fr.seltatix.lavoisier.interfaces.processor;

import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A processor told only whether each node is selected: matched by its match, or inside a matched
 * node. The document start and end are written unchanged.
 */
public abstract class ProcessorWithRecursive extends ProcessorWithRelativePath
{
    protected abstract Parameter[] _getUsage();

    protected abstract void _init(Configuration configuration) throws Exception;

    /**
     * selectedAttributes is a set of attribute indexes, to be read against the attributes passed
     * with the same call.
     */
    public abstract void startElement(ContentAndLexicalHandlers out, boolean selected, Element current,
            Set<Integer> selectedAttributes, String ns, String localName, String qName, Attributes attributes)
    throws SAXException;

    public abstract void endElement(ContentAndLexicalHandlers out, boolean selected, Element current,
            String ns, String localName, String qName)
    throws SAXException;

    public abstract void characters(ContentAndLexicalHandlers out, boolean selected, Text current,
            char[] ch, int start, int length)
    throws SAXException;

    public abstract void comment(ContentAndLexicalHandlers out, boolean selected, Comment current,
            char[] ch, int start, int length)
    throws SAXException;

    public abstract boolean forwardXMLEvent(boolean selected);

    public Parameter[] getUsage()
    {
        return _getUsage();
    }

    @Override
    public void init(String viewId, Configuration configuration)
    throws Exception
    {
        // The parent init runs before _init, so a subclass's own setup happens after the parent's.
        super.init(viewId, configuration);
        _init(configuration);
    }

    public void startDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        // Written unchanged whatever the selection, so the output keeps its document start and end
        // around whatever the subclass writes.
        out.startDocument();
    }

    public void endDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current,
            Set<Integer> selectedAttributes, String ns, String localName, String qName, Attributes attributes)
    throws SAXException
    {
        // Only UNSELECTED gives false; every other state, whether the node matched itself or sits
        // inside a matched node, arrives as selected true.
        startElement(out, state != UNSELECTED, current, selectedAttributes, ns, localName, qName, attributes);
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current,
            String ns, String localName, String qName)
    throws SAXException
    {
        endElement(out, state != UNSELECTED, current, ns, localName, qName);
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
    throws SAXException
    {
        characters(out, state != UNSELECTED, current, ch, start, length);
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
    throws SAXException
    {
        comment(out, state != UNSELECTED, current, ch, start, length);
    }

    public boolean forwardXMLEvent(int state)
    {
        // Folded the same way as the element, text and comment events, so forwarding and handling
        // decisions for one node see the same flag.
        return forwardXMLEvent(state != UNSELECTED);
    }
}
