/*
 * Rewrites each selected element so that its child elements become attributes:
 * <p><name>Bob</name><age>3</age></p> is output as <p name="Bob" age="3"/>. Unselected events pass
 * straight through. Events of the selected element and its children are held back, and their text
 * is added as attributes to the m_selected node, which is written out with those attributes when
 * it closes. startDocument must run before any selected element closes, because it creates the
 * writer used then. Selected attributes, any state other than 0, 1 or 2, and text or comments
 * directly inside the selected element raise SAXException.
 */
package fr.seltatix.lavoisier.processor.tools;

import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.dom4j.io.SAXWriter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This processor converts element node and its inner-text content to attribute node
 * 
 */
public class ElementToAttributeProcessor
    extends ProcessorWithRelativePath
{
    /**
     * Re-emits a dom4j Element into the same SAX handlers, sending both content and lexical events
     * to out.
     */
    private SAXWriter m_outWithDom4j;
    /**
     * The selected element being rebuilt; attributes accumulate on it until its end tag, and then
     * it is cleared.
     */
    private Element m_selected;
    /**
     * Name that the next text is stored under: the current child's local name, or the selected
     * element's own name between children.
     */
    private String m_parentName;

    public String getDescription()
    {
        return "This adaptor converts child element nodes and their text content to attribute nodes";
    }
    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration)
        throws Exception
    {
        m_outWithDom4j = null;
        m_selected = null;
        m_parentName = null;
    }

    public void startDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        m_outWithDom4j = new SAXWriter(out, out);
        out.startDocument();
    }

    public void endDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out,
                             int state, Element current, Set<Integer> selectedAttributes,
                             String namespaceURI, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        if (selectedAttributes.size() > 0)
        {
            throw new SAXException("Only element nodes can be converted to attribute: "
                    + super.getMatch());
        }
        switch(state)
        {
            case 0: // unselected
                out.startElement(namespaceURI, localName, qName, attributes);
                break;
            case 1: // selected
                // The start tag is held back here and written later from this dom4j node.
                m_selected = current;
                m_parentName = m_selected.getName();
                break;
            case 2: // child of selected
                m_parentName = localName;
                break;
            default:
                throw new SAXException("Element contains non-child descendant: "
                        + localName);
        }
    }

    public void endElement(ContentAndLexicalHandlers out,
                           int state, Element current,
                           String namespaceURI, String localName, String qName)
        throws SAXException
    {
        switch(state)
        {
            case 0:
                out.endElement(namespaceURI, localName, qName);
                break;
            case 1:
                // The selected element is written only here, after its attributes have been
                // collected, without the child elements that they replace.
                m_outWithDom4j.writeOpen(m_selected);
                m_outWithDom4j.writeClose(m_selected);
                m_selected = null;
                m_parentName = null;
                break;
            case 2:
                // Once a child closes, m_parentName falls back to the selected element's name.
                m_parentName = m_selected.getName();
                break;
            default:
                throw new SAXException("Element contains non-child descendant: "
                        + localName);
        }
    }

    public void characters(ContentAndLexicalHandlers out,
                           int state, Text current,
                           char[] ch, int start, int length)
        throws SAXException
    {
        switch(state)
        {
            case 0:
                out.characters(ch, start, length);
                break;
            case 1:
                throw new SAXException("Only element nodes can be converted to attribute: "
                        + super.getMatch());
            default:
                // Surrounding whitespace is dropped, so indentation inside a child adds nothing.
                String newValue = new String(ch, start, length).trim();
                if (!newValue.equals(""))
                {
                    // Text split across several calls, or repeated children with the same name, is
                    // concatenated with no separator: <t>a</t><t>b</t> gives t="ab".
                    if (m_selected.attribute(m_parentName) != null)
                    {
                        newValue = m_selected.attributeValue(m_parentName) + newValue;
                    }
                    m_selected.addAttribute(m_parentName, newValue);
                }
                break;
        }
    }

    public void comment(ContentAndLexicalHandlers out,
                        int state, Comment current,
                        char[] ch, int start, int length)
        throws SAXException
    {
        switch(state)
        {
            case 0:
                out.comment(ch, start, length);
                break;
            case 1:
                throw new SAXException("Only element nodes can be converted to attribute: "
                        + super.getMatch());
            // Comments inside the children are dropped.
            default:
        }
    }

    public boolean forwardXMLEvent(int state)
    {
        return true;
    }
}
