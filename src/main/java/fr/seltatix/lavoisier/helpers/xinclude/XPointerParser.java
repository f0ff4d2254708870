/*
 * Parses an xpointer string made of name(argument) parts, such as xmlns(p=urn:x)element(/1/2), in
 * a single pass over its characters. Results are kept per scheme: a later element() or xpointer()
 * part replaces an earlier one, while xmlns() parts add prefix mappings. The class also serves as
 * a NamespaceContext, answering prefix lookups from the xmlns() map, so an instance can be given
 * directly to an XPath evaluator. Malformed input makes the constructor throw SAXException.
 */
package fr.seltatix.lavoisier.helpers.xinclude;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import org.xml.sax.SAXException;

/******************************************************************************
 * Parse xpointer string.
 ******************************************************************************/
public class XPointerParser
    implements NamespaceContext
{
    /**
     * Marks a '*' step in an element() path, matching every element at that depth.
     */
    public static final int     ALL_ELEMENTS = -1;
    
    enum Function
    {
        /**
         * UNKNOWN is never produced by a parsed part except a part literally named "unknown",
         * which the default case rejects.
         */
        UNKNOWN, ELEMENT, XPOINTER, XMLNS
    }
    
    // xpointer functions
    private int[]              m_element = null;
    private String             m_xpath = null;
    private Map<String,String> m_xmlns = new HashMap<String,String>();

    /**
     * Constructor.
     * 
     * @param a_expr
     *            raw xpointer statement
     */
    public XPointerParser(String a_expr)
        throws SAXException
    {
        Function function = Function.UNKNOWN;
        // Parenthesis nesting depth. Only parentheses at depth 0 delimit a part, so
        // xpointer(//a[count(b)=1]) keeps its inner parentheses in the argument.
        int imbrication = 0;
        StringBuffer buffer = new StringBuffer();
        for (char c : a_expr.toCharArray())
        {
            if (imbrication == 0)
            {
                switch(c)
                {
                case '(':
                    imbrication++;
                    // The name is all text since the previous part, trimmed and upper-cased, so "
                    // Element(" gives ELEMENT. An empty name fails valueOf and is reported as
                    // unknown.
                    String functionName = buffer.toString().trim().toUpperCase();
                    try {
                        function = Function.valueOf(functionName);
                    } catch(IllegalArgumentException e) {
                        throw new SAXException("Unknown xpointer function: " + functionName);
                    }
                    buffer = new StringBuffer();
                    break;
                case ')':
                    throw new SAXException("Too many closing parenthesis: " + a_expr);
                default:
                    buffer.append(c);
                }
            }
            else
            {
                switch(c)
                {
                case '(':
                    imbrication++;
                    buffer.append(c);
                    break;
                case ')':
                    imbrication--;
                    // An inner ')' only lowers the depth and stays in the argument. The ')' that
                    // returns the depth to 0 ends the part.
                    if (imbrication > 0)
                    {
                        buffer.append(c);
                    }
                    else
                    {
                        String functionArg = buffer.toString().trim();
                        switch (function)
                        {
                        case ELEMENT:
                            if (functionArg.startsWith("/"))
                            {
                                functionArg = functionArg.substring(1);
                                String[] array = functionArg.split("/");
                                m_element  = new int[array.length];
                                for(int i=0; i<array.length; i++)
                                {
                                    if ("*".equals(array[i]))
                                    {
                                        m_element[i] = ALL_ELEMENTS;
                                    }
                                    else
                                    {
                                        try
                                        {
                                            m_element[i] = Integer.parseInt(array[i]);
                                        }
                                        catch (NumberFormatException e)
                                        {
                                            throw new SAXException("Expected path of integers or '*': " + functionArg);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                throw new SAXException("Relative path not supported: " + functionArg);
                            }
                            break;
                        case XPOINTER:
                            m_xpath = functionArg;
                            break;
                        case XMLNS:
                            // The argument is split at the first '=', so the URI may itself
                            // contain '='. Spaces around the '=' stay in the prefix and URI, so "p
                            // = u" maps "p " to " u".
                            int pos = functionArg.indexOf('=');
                            if (pos > -1)
                            {
                                String prefix = functionArg.substring(0, pos);
                                String uri = functionArg.substring(pos+1);
                                m_xmlns.put(prefix, uri);
                            }
                            else
                            {
                                throw new SAXException("Expected 'prefix=uri' instead of: " + functionArg);
                            }
                            break;
                        default:
                            throw new SAXException("No xpointer function defined: " + a_expr);
                        }
                        // next function
                        function = Function.UNKNOWN;
                        // Resets so that the next part's name starts from an empty buffer.
                        buffer = new StringBuffer();
                    }
                    break;
                default:
                    buffer.append(c);
                }
            }
        }
        
        // An unclosed part leaves the depth above 0. Trailing text after the last ')' without a
        // '(' is ignored.
        if (imbrication != 0)
        {
            throw new SAXException("Missing closing parenthesis: " + a_expr);
        }
    }

    /**
     * Null when there is no element() part.
     */
    public int[] getElement()
    {
        return m_element;
    }
    
    /**
     * Null when there is no xpointer() part.
     */
    public String getXpath()
    {
        return m_xpath;
    }

    // ._______________________________________________________________________
    // / INTERFACE METHODS
    // /_______________________

    /**
     * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(java.lang.String)
     */
    public String getNamespaceURI(String prefix)
    {
        // A prefix not declared by an xmlns() part yields null.
        return m_xmlns.get(prefix);
    }

    /**
     * @see javax.xml.namespace.NamespaceContext#getPrefix(java.lang.String)
     */
    public String getPrefix(String namespaceURI)
    {
        // XXX not implemented
        return null;
    }

    /**
     * @see javax.xml.namespace.NamespaceContext#getPrefixes(java.lang.String)
     */
    public Iterator getPrefixes(String namespaceURI)
    {
        // XXX not implemented
        return null;
    }

} // end of class XPointerParser
