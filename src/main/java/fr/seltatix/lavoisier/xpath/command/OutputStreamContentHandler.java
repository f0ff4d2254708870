/*
 * Serializes SAX content and lexical events as XML text written directly to a stream the caller
 * supplies. Prefix mappings reported before an element are held in a pending map, written as xmlns
 * attributes on the next start tag, and then cleared. For this to work, startPrefixMapping must be
 * called before its startElement, which is the usual SAX order. DTD, entity and CDATA boundaries
 * are ignored. Every IOException is rethrown wrapped in a SAXException.
 */
package fr.seltatix.lavoisier.xpath.command;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.XMLConstants;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Writes SAX events straight to the stream as XML text. Text and attribute values are escaped, and strings
 * are encoded with the platform default charset.
 */
public class OutputStreamContentHandler
    implements ContentAndLexicalHandlers 
{
    private OutputStream m_out;
    /**
     * Prefix-to-URI mappings waiting for the next start tag; each one is declared on that tag
     * only.
     */
    private Map<String,String> m_nsMapping;
    
    /**
     * The stream is written to and flushed but never closed here, so the caller keeps ownership of
     * it.
     */
    public OutputStreamContentHandler (OutputStream out)
    {
        m_out = out;
        m_nsMapping = new HashMap<String,String>();
    }

    public void setDocumentLocator (Locator locator) {}

    public void startDocument ()
        throws SAXException
    {
    	// NOP
    }

    public void endDocument ()
        throws SAXException
    {
        try {
            // Flushes so that buffered bytes reach their destination when the document ends; the
            // stream stays open.
            m_out.flush();
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    public void startPrefixMapping (String prefix, String uri)
        throws SAXException
    {
        m_nsMapping.put(prefix, uri);
    }

    public void endPrefixMapping (String prefix)
        throws SAXException
    {
        // Removes only a mapping that is still pending; one already written onto a start tag was
        // cleared there.
        m_nsMapping.remove(prefix);
    }

    public void startElement (String namespace, String localname, String name,
            Attributes attributes)
        throws SAXException
    {
        try {
            m_out.write("<".getBytes());
            // Tags use the qualified name only; the namespace and localname arguments are not
            // used.
            m_out.write(name.getBytes());
            // A null attribute list is treated like an empty one.
            for (int i=0; (attributes!=null && i<attributes.getLength()); i++) {
                m_out.write((" " + attributes.getQName(i)
                    + "=\"" + escape(attributes.getValue(i)) + "\"").getBytes());
            }
            for (Entry<String,String> e : m_nsMapping.entrySet()) {
                m_out.write(" xmlns".getBytes());
                // The default prefix, whether null or empty, gives a bare xmlns; e.g. prefix a
                // with URI u gives xmlns:a="u". URIs are written without escaping.
                if (e.getKey() != null && !(XMLConstants.DEFAULT_NS_PREFIX.equals(e.getKey()))) {
                    m_out.write((":" + e.getKey()).getBytes());
                }
                m_out.write(("=\"" + e.getValue() + "\"").getBytes());
            }
            // Clearing here keeps the declarations from being repeated on nested elements, which
            // inherit them in XML.
            m_nsMapping.clear();
            m_out.write(">".getBytes());
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    public void endElement (String namespace, String localname, String name)
        throws SAXException
    {
        try {
            m_out.write("</".getBytes());
            m_out.write(name.getBytes());
            m_out.write(">".getBytes());
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    public void characters (char[] ch, int start, int length)
        throws SAXException
    {
        try {
            // Character data is escaped, but ignorable whitespace, comments and processing
            // instructions are written verbatim.
            m_out.write(escape(new String(ch, start, length)).getBytes());
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    public void ignorableWhitespace (char[] ch, int start, int length)
        throws SAXException
    {
        try {
            m_out.write((new String(ch, start, length)).getBytes());
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    public void processingInstruction (String target, String data)
        throws SAXException
    {
        final String EOL = "\n";
        try {
            // Each processing instruction is followed by a newline, and target and data are
            // separated by one space.
            m_out.write(("<?" + target + " " + data + "?>" + EOL).getBytes());
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    public void skippedEntity (String name)
        throws SAXException
    {
    	// NOP
    }

    public void startDTD (String name, String publicId, String systemId)
        throws SAXException
    {
    	// NOP
    }

    public void endDTD ()
        throws SAXException
    {
    	// NOP
    }

    public void startEntity (String name)
        throws SAXException
    {
    	// NOP
    }

    public void endEntity (String name)
        throws SAXException
    {
    	// NOP
    }

    public void startCDATA ()
        throws SAXException
    {
    	// NOP
    }

    public void endCDATA ()
        throws SAXException
    {
    	// NOP
    }

    public void comment (char[] ch, int start, int length)
        throws SAXException
    {
        try {
            m_out.write("<!--".getBytes());
            m_out.write((new String(ch, start, length)).getBytes());
            m_out.write("-->".getBytes());
        }
        catch (IOException e) {
            throw toSAXException(e);
        }
    }

    /*------------------------------------------------------------------*\
     *                         INTERNAL METHODS                         *
    \*------------------------------------------------------------------*/

    private static String escape (String s) {
        // Escapes &, <, > and the double quote, which delimits attribute values; single quotes
        // pass through unchanged. An empty string gives an empty result, and e.g. a<b&c becomes
        // a&lt;b&amp;c.
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static SAXException toSAXException (Exception e) {
        // Keeps the I/O error as the cause, so callers of the SAX interface can still reach it.
        return new SAXException(e);
    }
}
