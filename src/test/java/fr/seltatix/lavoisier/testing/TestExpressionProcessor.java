package fr.seltatix.lavoisier.testing;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPath;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Sets the "value" attribute of the children of the root to the result of the "value" expression,
 * evaluated from each of them.
 */
public class TestExpressionProcessor extends ProcessorWithExpression implements ConfiguredAdaptor
{
    /**
     * The expression parameter whose result becomes the new attribute value.
     */
    private static final Parameter<XPath> P_VALUE = Parameter.xpath("value", "The new value");

    /**
     * The latest result of the expression, converted to a string; it is used by the next selected
     * element.
     */
    private String m_value;

    public Properties getConfigProperties()
    {
        Properties properties = new Properties();
        // With this expression, an element with id="3" gets value="#3".
        properties.setProperty(P_VALUE.getId(), "concat('#', @id)");
        return properties;
    }

    public String getDescription()
    {
        return "This adaptor is for testing class " + ProcessorWithExpression.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {P_VALUE};
    }

    public void init(Configuration configuration, XPathContext context) throws Exception
    {
        setMatch("/*/*");
    }

    public void setXPathResult(String name, List result)
    {
        // The single-result form stores the converted value; the map form below ignores its
        // results.
        m_value = toString(result);
    }

    public void setXPathResult(String name, Map<Integer, List> results)
    {
    }

    public void startDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        out.startDocument();
    }

    public void endDocument(ContentAndLexicalHandlers out) throws SAXException
    {
        out.endDocument();
    }

    public void startElement(ContentAndLexicalHandlers out, int state, Element current, Set<Integer> selectedAttributes,
            String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        // A mutable copy of the attributes, so the value can be changed before the event is passed
        // on.
        AttributesImpl changed = new AttributesImpl(attributes);
        if (state == SELECTED)
        {
            // Only an existing "value" attribute is replaced; no attribute is added.
            changed.setValue(changed.getIndex("value"), m_value);
        }
        out.startElement(ns, localName, qName, changed);
    }

    public void endElement(ContentAndLexicalHandlers out, int state, Element current, String ns, String localName, String qName)
    throws SAXException
    {
        out.endElement(ns, localName, qName);
    }

    public void characters(ContentAndLexicalHandlers out, int state, Text current, char[] ch, int start, int length)
    throws SAXException
    {
        // Text passes through unchanged, whatever the state.
        out.characters(ch, start, length);
    }

    public void comment(ContentAndLexicalHandlers out, int state, Comment current, char[] ch, int start, int length)
    throws SAXException
    {
        out.comment(ch, start, length);
    }

    public boolean forwardXMLEvent(int state)
    {
        // Every event is forwarded, so elements that are not selected also reach the output
        // unchanged.
        return true;
    }
}
