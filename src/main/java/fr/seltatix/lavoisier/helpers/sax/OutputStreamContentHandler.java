/*
 * Turns SAX content and lexical events back into XML text written through an OutputStreamWriter.
 * Calls must follow an order: setEncoding before setOutput, because the encoding is fixed when the
 * writer is created, then setOutput before any event arrives, while addToXMLReader registers the
 * object with a parser for both kinds of events. Prefix mappings received between elements are
 * kept in a map, written as xmlns attributes on the next start tag, then cleared. XHTML elements
 * whose local name is in LEAFS are written as self-closed tags with no end tag, and a CDATA flag
 * turns text escaping off. I/O failures are wrapped in SAXException.
 */
package fr.seltatix.lavoisier.helpers.sax;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * An XMLEventHandler that write an XML into an OutputStream.
 *
 */
public class OutputStreamContentHandler implements XMLEventHandler
{
    /**
     * Matched with List.contains, so the comparison is case-sensitive: "META" matches but "meta"
     * does not.
     */
    private static final List<String> LEAFS = Arrays.asList("META","link","input","br");

    /**
     * Used only by endDocument, to log a failed flush.
     */
    private static Logger s_logger =
            Logger.getLogger(OutputStreamContentHandler.class.getName());
    /**
     * The writer for the stream. 
     */
    protected OutputStreamWriter m_out = null;
    /**
     * The encoding for the XML document.
     */
    private String m_encoding = "UTF8";
    /**
     * The namespace mappings.
     */
    private Map<String, String> m_nsMapping = new HashMap<String, String>();

    /**
     * Currently inside a CDATA section
     */
    private boolean m_isCDATA = false;

    /**
     * Set the encoding of the document.
     * @param encoding The encoding
     */
    public void setEncoding( String encoding )
    {
        // Affects only writers created by later setOutput calls; the writer already in place keeps
        // its encoding.
        m_encoding = encoding;
    }
    /**
     * Set the OutputStream.
     * @param out The writer where to write the document.
     * @throws java.io.IOException
     */
    public void setOutput( OutputStream out ) throws IOException
    {
        // An unknown charset name makes this constructor throw UnsupportedEncodingException, which
        // is an IOException; the default "UTF8" is a charset alias Java accepts.
        m_out = new OutputStreamWriter(out, m_encoding);
    }

    @Override
    public void addToXMLReader( XMLReader reader )
            throws SAXNotSupportedException, SAXNotRecognizedException
    {
        // The lexical-handler property lets the parser deliver comments, CDATA bounds and DTD
        // events; a reader that rejects it throws after the content handler has already been set.
        reader.setContentHandler(this);
        // declare this object has a lexical handler
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
    }

    //--
    // SAX Content Handler methods implementation
    //--
    @Override
    public void setDocumentLocator( Locator locator )
    { }
    
    @Override
    public void startDocument() throws SAXException
    { }
    
    @Override
    public void endDocument() throws SAXException
    {
        try
        {
            // This only flushes; the underlying stream is left open for its owner. A flush failure
            // is logged and thrown.
            m_out.flush();
        }
        catch (IOException e)
        {
            s_logger.info(e.getMessage());
            throw toSAXException(e);
        }
    }
    
    @Override
    public void startPrefixMapping( String prefix, String uri ) throws SAXException
    {
        // A second mapping for the same prefix replaces the first URI; the entry waits here until
        // the next start tag writes it.
        m_nsMapping.put(prefix, uri);
    }
    
    @Override
    public void endPrefixMapping( String prefix ) throws SAXException
    {
        // If a start tag has already written and cleared the mapping, this removal finds nothing.
        m_nsMapping.remove(prefix);
    }
    
    /**
     * Write the element opening tag, without its closing bracket.
     * @param qName
     * @param attributes
     * @throws SAXException
     */
    protected void startElement( String qName, Attributes attributes ) throws SAXException
    {
        try
        {
            // The tag is left open; the public startElement adds ">" or "/>" afterwards.
            m_out.write("<" + qName);
            // attributes
            for (int i=0; attributes!=null && i<attributes.getLength(); i++)
            {
                // don't write attributes that are namespace declarations,
                // the namespaces are output independently in the next block
                if (!attributes.getQName(i).startsWith("xmlns"))
                {
                    String value = attributes.getValue(i);
                    // "&" must be replaced first, or the "&" in "&lt;" would be escaped again. For
                    // example, a<"b" becomes a&lt;&quot;b&quot;. A null value is written as the
                    // text "null".
                    value = value == null ? "null" : value.replace("&", "&amp;").replace("<", "&lt;")
                            .replace(">", "&gt;")
                            .replace("\"", "&quot;")
                            .replace("'", "&apos;");
                    // Only the value is escaped; the qualified name is written as given.
                    m_out.write(" "+attributes.getQName(i)+"=\""+value+"\"");
                }
            }
            // namespace declarations
            for (Map.Entry<String, String> entry : m_nsMapping.entrySet())
            {
                // HashMap iteration order is not defined, so declarations may appear in any order.
                // An empty or null prefix gives xmlns="uri", and prefix "h" gives xmlns:h="uri";
                // the URI is not escaped.
                m_out.write(" xmlns");
                if (entry.getKey() != null && !"".equals(entry.getKey()))
                    m_out.write(":" + entry.getKey());
                m_out.write("=\""+entry.getValue()+"\"");
            }
            // Clearing here puts each declaration on the first element that follows it, so child
            // elements do not repeat it.
            m_nsMapping.clear();
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void startElement( String ns, String localName, String qName, Attributes attributes )
            throws SAXException
    {
        startElement(qName, attributes);
        try
        {
            // For example, an element in the XHTML namespace with local name "br" becomes "<br/>",
            // while "br" in no namespace becomes "<br>" and later gets "</br>".
            if (NS.equals(ns) && LEAFS.contains(localName))
            {
                m_out.write("/>");
            }
            else
            {
                m_out.write(">");
            }
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }

    @Override
    public void endElement( String ns, String localName, String qName )
            throws SAXException
    {
        try
        {
            // This is the negation of the test in startElement, so each tag closed with ">" gets
            // an end tag and each self-closed tag gets none.
            if (!NS.equals(ns) || !LEAFS.contains(localName))
            {
                m_out.write("</"+qName+">");
            }
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void characters( char[] ch, int start, int length ) throws SAXException
    {
        try
        {
            String value = new String(ch, start, length);
            // Inside CDATA, markup characters are literal and are written as they are; outside it
            // only &, < and > are escaped, and quotes are left alone.
            if (!m_isCDATA)
                value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            m_out.write(value);
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void ignorableWhitespace( char[] ch, int start, int length ) throws SAXException
    {
        try
        {
            // Whitespace is written unescaped because it contains no markup characters.
            m_out.write(new String(ch, start, length));
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void processingInstruction( String target, String data ) throws SAXException
    {
        final String EOL = "\n";
        try
        {
            // Target and data are joined by one space, so empty data gives "<?t ?>", and a newline
            // follows each instruction.
            m_out.write(
                    "<?"+target+" "+data+"?>" +
                    EOL
            );
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void skippedEntity( String name ) throws SAXException
    { }

    @Override
    public void startDTD( String name, String publicId, String systemId ) throws SAXException
    {
        try
        {
            // The declaration is left open here and closed by endDTD. The keyword is PUBLIC when a
            // public id is given and SYSTEM when only a system id is. For example, name "html",
            // public id P and system id S give <!DOCTYPE html PUBLIC 'P' 'S'.
            m_out.write("<!DOCTYPE");
            if (name != null)
            {
                m_out.write(' ');
                m_out.write(name);
            }
            if (publicId != null)
            {
                m_out.write(' ');
                m_out.write("PUBLIC");
            }
            else if (systemId != null)
            {
                m_out.write(' ');
                m_out.write("SYSTEM");
            }
            if (publicId != null)
            {
                m_out.write(' ');
                m_out.write('\'');
                m_out.write(publicId);
                m_out.write('\'');
            }
            if (systemId != null)
            {
                m_out.write(' ');
                m_out.write('\'');
                m_out.write(systemId);
                m_out.write('\'');
            }
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void endDTD() throws SAXException
    {
        try
        {
            // Closes the DOCTYPE that startDTD opened and ends the line.
            m_out.write(">\n");
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void startEntity( String name ) throws SAXException
    { }

    @Override
    public void endEntity( String name ) throws SAXException
    { }

    @Override
    public void startCDATA() throws SAXException
    {
        // The flag is set before the marker is written, so it stays set even if that write fails.
        m_isCDATA = true;
        try
        {
            m_out.write("<![CDATA[");
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void endCDATA() throws SAXException
    {
        // Cleared first so that later character events are escaped again.
        m_isCDATA = false;
        try
        {
            m_out.write("]]>");
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }
    
    @Override
    public void comment( char[] ch, int start, int length ) throws SAXException
    {
        try
        {
            m_out.write("<!--");
            // The comment text is written unchanged, with no escaping.
            m_out.write(new String(ch, start, length));
            m_out.write("-->");
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }

    /**
     * Utility method to initialise a SAXException with a cause.
     * @param e
     * @return
     */
    protected static SAXException toSAXException(Exception e)
    {
        // The IOException is kept as the cause, so callers can reach the original failure.
        return new SAXException(e);
    }

    /** Name space for XML elements */
    private static final String NS = "http://www.w3.org/1999/xhtml";
}
