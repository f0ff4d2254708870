/*
 * SAX content and lexical handler placed in front of another handler; it carries out XInclude
 * include elements and forwards all other events. At the start of the outermost include it opens
 * the href and either streams the content as character data or parses it as XML. XML is narrowed
 * by an xpointer: through XPath when an xpointer() part is present, otherwise through
 * ElementFilter for an element() path. Included XML is sent through a new XIncludeFilter into the
 * same next handler, so includes inside it are expanded too. m_xincludeDepth suppresses every
 * event inside an include. Failures to open or select are held in m_exception until an XInclude
 * end tag, unless a fallback element clears them first.
 */
package fr.seltatix.lavoisier.helpers.xinclude;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

/******************************************************************************
 * Content handler performing XInclude, supporting XPointer "xpointer",
 * "element" and "xmlns" schemes.
 * <p>
 * <b>TODO</b>:
 * <ul>
 * <li>handle multiple xpointer names</li>
 * <li>use W3C Document instead of SAXFilter</li>
 * </ul>
 ******************************************************************************/
public class XIncludeFilter
    implements ContentHandler, LexicalHandler
{
    /**
     * Package-visible so that XIncludeFunction can skip this namespace when copying declarations.
     */
    static final String XINCLUDE_URI = "http://www.w3.org/2001/XInclude";

    // the original content handler
    private ContentHandler m_nextContentHandler;

    // optional LexicalHandler
    private LexicalHandler m_nextLexicalHandler;

    // XInclude namespace prefix
    private String m_xincludePrefix;

    /**
     * Nesting count of open include elements. Elements, character data, processing instructions and
     * lexical events are forwarded only while it is 0.
     */
    private int            m_xincludeDepth;

    /**
     * Error from the current include, kept so that a following fallback element can absorb it
     * instead of failing at once.
     */
    private SAXException   m_exception;

    public XIncludeFilter(ContentHandler a_nextContentHandler)
    {
        // store the original ContentHandler
        m_nextContentHandler = a_nextContentHandler;
        // When the next handler is not a LexicalHandler, comments, CDATA, DTD and entity events
        // are dropped.
        if (a_nextContentHandler instanceof LexicalHandler)
        {
            m_nextLexicalHandler = (LexicalHandler) a_nextContentHandler;
        }

        m_xincludeDepth = 0;
        m_exception = null;
    }

    // ._______________________________________________________________________
    // / CONTENT HANDLER INTERFACE
    // /__________________________________

    public void setDocumentLocator(Locator a_locator)
    {
        m_nextContentHandler.setDocumentLocator(a_locator);
    }

    public void startDocument() throws SAXException
    {
        m_nextContentHandler.startDocument();
    }

    public void endDocument() throws SAXException
    {
        m_nextContentHandler.endDocument();
    }

    public void startPrefixMapping(String a_prefix, String a_uri)
            throws SAXException
    {
        // The XInclude namespace declaration is withheld from the output. Only the last such
        // prefix is remembered, and endPrefixMapping uses it.
        if (XINCLUDE_URI.equals(a_uri))
        {
            // do not pass on the XInclude namespace prefix mapping
            m_xincludePrefix = a_prefix;
        }
        else
        {
            m_nextContentHandler.startPrefixMapping(a_prefix, a_uri);
        }
    }

    public void endPrefixMapping(String a_prefix) throws SAXException
    {
        // While no XInclude prefix has been seen, m_xincludePrefix is null, so every prefix is
        // forwarded.
        if (!a_prefix.equals(m_xincludePrefix))
        {
            m_nextContentHandler.endPrefixMapping(a_prefix);
        }
    }

    public void startElement(String a_ns, String a_localName, String a_qName,
            Attributes a_attributes) throws SAXException
    {
        // Elements in the XInclude namespace are never forwarded themselves. Any such element
        // other than include or fallback is dropped silently.
        if (XINCLUDE_URI.equals(a_ns))
        {
            // parse element
            if ("include".equals(a_localName))
            {
                // avoid inclusion of included contents
                m_xincludeDepth++;
                // Only the outermost include does any inclusion. An include nested inside it, for
                // example within its fallback, is counted but skipped.
                if (m_xincludeDepth == 1)
                {
                    // perform this XInclude
                    try
                    {
                        // locate content
                        InputStream in;
                        String href = a_attributes.getValue("href");
                        // Resolution order: an href containing "://" is opened as a URL. Otherwise
                        // an existing file path is used, relative to the working directory.
                        // Otherwise the href is looked up as a classpath resource, so "conf/a.xml"
                        // becomes "/conf/a.xml".
                        if (href.contains("://"))
                        {
                            in = new URL(href).openStream();
                        }
                        else if (new File(href).exists())
                        {
                            in = new FileInputStream(href);
                        }
                        else
                        {
                            // resolve using resources on classpath
                            in = XIncludeFilter.class.getResourceAsStream("/" + href);
                        }
                        // Held back like any other failure to open, so a fallback can absorb it.
                        if (in == null)
                        {
                            throw new IOException("Failed to open stream: " + href);
                        }

                        // OK, we got our href
                        if ("text".equals(a_attributes.getValue("parse")))
                        {
                            // include as character data
                            char buffer[] = new char[1024];
                            // Uses the platform default charset. Text reaches the next handler in
                            // characters calls of at most 1024 chars each.
                            Reader reader = new InputStreamReader(in);
                            int len;
                            while ((len = reader.read(buffer)) > -1)
                            {
                                m_nextContentHandler.characters(buffer, 0, len);
                            }
                            reader.close();
                        }
                        else
                        {
                            // include as XML

                            // Note: XPointer parser currently supports only
                            // "xpointer", "element" and "xmlns" schemes
                            String xpointer = a_attributes.getValue("xpointer");
                            // Without an xpointer attribute, the parser yields neither an XPath
                            // nor an element path, so selectElement passes the whole document. A
                            // malformed xpointer throws SAXException, which is not held back and
                            // ends parsing at once.
                            XPointerParser xp = new XPointerParser(xpointer != null ? xpointer : "");
                            
                            // An xpointer() part takes precedence over an element() part.
                            if (xp.getXpath() != null)
                            {
                                // handle "xpointer" scheme using
                                // W3C DOM Document and XPath
                                selectXPointer(in, xp);
                            }
                            else
                            {
                                // handle "element" scheme using
                                // SAX ElementFilter
                                selectElement(in, xp);
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        // Resetting the depth to 0 lets the children of a following fallback be
                        // forwarded. A SAXException thrown while parsing the included content is
                        // not caught here and propagates directly.
                        m_xincludeDepth = 0;
                        m_exception = toSAXException(e);
                    }
                    catch (ParserConfigurationException e)
                    {
                        m_xincludeDepth = 0;
                        m_exception = toSAXException(e);
                    }
                    catch (XPathExpressionException e)
                    {
                        m_xincludeDepth = 0;
                        m_exception = toSAXException(e);
                    }
                }
            }
            else if ("fallback".equals(a_localName))
            {
                // the inclusion error is handled by the fallback
                m_exception = null;
            }
        }
        else if (m_xincludeDepth == 0)
        {
            // Ordinary elements pass only outside any include.
            m_nextContentHandler.startElement(a_ns, a_localName, a_qName, a_attributes);
        }
    }

    public void endElement(String a_ns, String a_localName, String a_qName)
            throws SAXException
    {
        if (XINCLUDE_URI.equals(a_ns))
        {
            // A pending error surfaces at the next XInclude end tag, which is the include's own
            // end tag when no fallback cleared it.
            if (m_exception != null)
            {
                throw m_exception;
            }
            if ("include".equals(a_localName))
            {
                // A failed include has already reset the depth to 0, so its end tag would make the
                // depth -1. The clamp restores 0.
                m_xincludeDepth--;
                if (m_xincludeDepth < 0)
                {
                    m_xincludeDepth = 0;
                }
            }
        }
        else if (m_xincludeDepth == 0)
        {
            m_nextContentHandler.endElement(a_ns, a_localName, a_qName);
        }
    }

    public void characters(char[] a_ch, int a_start, int a_length)
            throws SAXException
    {
        // Text inside an include element, including fallback text after a successful include, is
        // discarded.
        if (m_xincludeDepth == 0)
        {
            m_nextContentHandler.characters(a_ch, a_start, a_length);
        }
    }

    public void ignorableWhitespace(char[] a_ch, int a_start, int a_length)
            throws SAXException
    {
        if (m_xincludeDepth == 0)
        {
            m_nextContentHandler.ignorableWhitespace(a_ch, a_start, a_length);
        }
    }

    public void processingInstruction(String a_target, String a_data)
            throws SAXException
    {
        if (m_xincludeDepth == 0)
        {
            m_nextContentHandler.processingInstruction(a_target, a_data);
        }
    }

    public void skippedEntity(String a_name) throws SAXException
    {
        if (m_xincludeDepth == 0)
        {
            m_nextContentHandler.skippedEntity(a_name);
        }
    }

    // ._______________________________________________________________________
    // / OTHER INTERFACES
    // /_________________________

    /**
     * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void startDTD(String a_name, String a_publicId, String a_systemId)
            throws SAXException
    {
        // Lexical events are subject to the same depth rule and also require a lexical next
        // handler.
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.startDTD(a_name, a_publicId, a_systemId);
        }
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endDTD()
     */
    public void endDTD() throws SAXException
    {
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.endDTD();
        }
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
     */
    public void startEntity(String a_name) throws SAXException
    {
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.startEntity(a_name);
        }
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
     */
    public void endEntity(String a_name) throws SAXException
    {
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.endEntity(a_name);
        }
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#startCDATA()
     */
    public void startCDATA() throws SAXException
    {
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.startCDATA();
        }
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#endCDATA()
     */
    public void endCDATA() throws SAXException
    {
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.endCDATA();
        }
    }

    /**
     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
     */
    public void comment(char[] a_ch, int a_start, int a_length)
            throws SAXException
    {
        if (m_xincludeDepth == 0 && m_nextLexicalHandler != null)
        {
            m_nextLexicalHandler.comment(a_ch, a_start, a_length);
        }
    }

    // ._______________________________________________________________________
    // / PRIVATE METHODS
    // /_____________________

    private void selectXPointer(InputStream in, XPointerParser xp)
        throws SAXException, XPathExpressionException, IOException
    {
        // init the XPath
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Prefixes in the XPath are resolved through the xpointer's xmlns() parts.
        xpath.setNamespaceContext(xp); // set namespace context
        
        // parse the contents
        XPathExpression expr = xpath.compile(xp.getXpath());
        // Evaluating against an InputSource parses the entire included stream into a tree before
        // selecting.
        NodeList list = (NodeList) expr.evaluate( new InputSource(in), XPathConstants.NODESET);
        
        XMLReader reader = new XMLReaderDOM(list);
        // A new filter is required because this instance's depth is 1 during the inclusion and
        // would suppress every included event.
        XIncludeFilter xincludeFilter = new XIncludeFilter(m_nextContentHandler);
        reader.setContentHandler(xincludeFilter);
        // Registering the filter as lexical handler lets comments and CDATA from the included
        // content reach the next handler as well.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", xincludeFilter);
        reader.parse((String) null);
    }
    
    private void selectElement(InputStream in, XPointerParser xp)
        throws SAXException, ParserConfigurationException, IOException
    {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Namespace awareness fills in the namespace URI and local name, which the nested filter
        // matches XInclude elements on.
        parserFactory.setNamespaceAware(true);
        SAXParser parser = parserFactory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        
        // When there is no element() path, the parser feeds the nested filter directly and the
        // whole document is included.
        if (xp.getElement() != null)
        {
            XMLFilter elementFilter = new ElementFilter(xp.getElement());
            elementFilter.setParent(reader);
            // From here on, handler setup and parse go through the filter, which reads from the
            // real parser.
            reader = elementFilter;
        }
        
        XIncludeFilter xincludeFilter = new XIncludeFilter(m_nextContentHandler);
        reader.setContentHandler(xincludeFilter);
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", xincludeFilter);
        reader.parse(new InputSource(in));
    }
    
    // private helpers

    private static SAXException toSAXException(Exception e)
    {
        // Keeps the original exception as the cause.
        return new SAXException(e);
    }
    

} // end of class XIncludeFilter
