/*
 * Indents the XML of the parent SAX writer: each start tag and comment goes on a new line after
 * depth times indent spaces, while an end tag gets its own line only after a child element or a
 * comment, so an element holding only text stays on one line. m_depth counts the open elements,
 * and m_newLine records the last event. With indent 0, nothing is added and all text is kept.
 */
package fr.seltatix.lavoisier.renderer;

import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The base of the renderers that write the view as XML, each element and comment on its own line,
 * indented by its depth.
 */
public abstract class XMLRenderer extends OutputStreamContentHandler implements SAXRenderer
{
    /**
     * For example, the default 2 puts a tag at depth 3 after a newline and 6 spaces.
     */
    private static final Parameter<Integer> P_INDENT = Parameter.integer("indent",
            "The number of spaces by level of indentation (0 = not indented)").setDefault(2);

    private int m_indent;
    private int m_depth;
    /** True when the last event closed an element or wrote a comment: an end tag then goes on a new line. */
    private boolean m_newLine;

    public Parameter[] getUsage()
    {
        return new Parameter[] {P_INDENT};
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
        m_indent = P_INDENT.getValue(configuration);
    }

    public QName getExpectedRoot()
    {
        return ANY_XML;
    }

    @Override
    public void startElement(String ns, String localName, String qName, Attributes attributes) throws SAXException
    {
        indent();
        super.startElement(ns, localName, qName, attributes);
        m_depth++;
        m_newLine = false;
    }

    @Override
    public void endElement(String ns, String localName, String qName) throws SAXException
    {
        // The depth drops before indenting, so the end tag lines up with its start tag.
        m_depth--;
        if (m_newLine)
        {
            indent();
        }
        super.endElement(ns, localName, qName);
        m_newLine = true;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // white space between elements is replaced by the indentation
        if (m_indent == 0 || new String(ch, start, length).trim().length() > 0)
        {
            super.characters(ch, start, length);
            // Text clears the flag, so "<a>x</a>" is written without a line break before the end
            // tag.
            m_newLine = false;
        }
    }

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException
    {
        indent();
        super.comment(ch, start, length);
        m_newLine = true;
    }

    @Override
    public void endDocument() throws SAXException
    {
        try
        {
            // Ends the last line of output before the parent closes the document.
            m_out.write('\n');
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
        super.endDocument();
    }

    private void indent() throws SAXException
    {
        // The root start tag, at depth 0 with the flag still false, gets no leading newline, and
        // neither does a comment before it.
        if (m_indent > 0 && (m_depth > 0 || m_newLine))
        {
            try
            {
                m_out.write("\n" + " ".repeat(m_depth * m_indent));
            }
            catch (IOException e)
            {
                throw toSAXException(e);
            }
        }
    }
}
