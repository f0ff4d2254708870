/*
 * Passes every XML event through unchanged but pauses the pipeline thread at selected nodes, for
 * debugging. When a selected element, attribute, text or comment is met, stop sets the configured
 * system property to true. waitForProperty then polls it every 500 ms until something else sets it
 * to a value other than true. init must run first so that the property name is known, and
 * endElement never pauses.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BreakPointProcessor
    extends ProcessorWithRelativePath
{
   /**
    * Defaults to the property named stop, so setting that system property to false releases a
    * pause.
    */
   private static final Parameter<String> P_PROPERTY = Parameter
        .string("property", "The name of the boolean property to continue execution")
        .setDefault("stop");

    private String m_property;

    public String getDescription()
    {
        return "This adaptor waits until property is set to true (for debugging)";
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {
            P_PROPERTY,
        };
    }

    public void init(String viewId, Configuration configuration)
        throws Exception
    {
        m_property = P_PROPERTY.getValue(configuration);
    }

    public void startDocument(ContentAndLexicalHandlers out)
        throws SAXException
    {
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
        // attribute selection
        for (Integer integer : selectedAttributes)
        {
            // Each selected attribute sets the property, which has the same effect as setting it
            // once.
            this.stop();
        }
        // element selection
        switch(state)
        {
            case 1:
                this.stop();
                break;
        }
        // Waits even when nothing here was selected, so a property left true by an earlier break,
        // or set from outside, also holds unselected elements.
        this.waitForProperty();
        out.startElement(namespaceURI, localName, qName, attributes);
    }

    public void endElement(ContentAndLexicalHandlers out,
                           int state, Element current,
                           String namespaceURI, String localName, String qName)
        throws SAXException
    {
        out.endElement(namespaceURI, localName, qName);
    }

    public void characters(ContentAndLexicalHandlers out,
                           int state, Text current,
                           char[] ch, int start, int length)
        throws SAXException
    {
        switch(state)
        {
            case 1:
                this.stop();
                break;
        }
        // wait for property NOT true
        this.waitForProperty();
        out.characters(ch, start, length);
    }

    public void comment(ContentAndLexicalHandlers out,
                        int state, Comment current,
                        char[] ch, int start, int length)
        throws SAXException
    {
        switch(state)
        {
            case 1:
                this.stop();
                break;
        }
        this.waitForProperty();
        out.comment(ch, start, length);
    }

    public boolean forwardXMLEvent(int state)
    {
        return true;
    }

    private void stop()
    {
        System.setProperty(m_property, Boolean.TRUE.toString());
    }

    private void waitForProperty()
        throws SAXException
    {
        // A missing property reads as false, and only a value that parses to true, ignoring case,
        // keeps the loop going.
        while (Boolean.parseBoolean(System.getProperty(m_property, Boolean.FALSE.toString())))
        {
            try
            {
                Thread.currentThread().sleep(500);
            }
            catch (InterruptedException e)
            {
                // Interrupting the waiting thread aborts the parse instead of resuming it.
                throw new SAXException("Break point interrupted", e);
            }
        }
    }
}
