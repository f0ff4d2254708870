/*
 * Passes every SAX event through unchanged while checking whether the relative XPath matched
 * anything, and raises a SAXException according to the fail-when setting. The element, text and
 * comment callbacks treat a state of 1 as a match. When fail-when is true, the first match throws
 * at once. Otherwise each match only sets m_found, and endDocument throws if none was seen. init
 * must run first, because it loads both parameters and clears m_found.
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

/**
 * This processor throws exception, depending of existence of nodes matching the XPath expression
 *
 */
public class NodeExistValidator extends ProcessorWithRelativePath
{
    /**
     * The code reads this flag as follows: false defers the check to endDocument and requires at
     * least one match; true rejects the first match as soon as it is seen.
     */
    private static final Parameter<Boolean> P_FAIL_WHEN =
        Parameter.bool( "fail-when",
                        "If value is false (default), then fail if no node matches the XPath expression. "
                        + "If value is true, then fail when no node matching the XPath expression is found." )
                 .setDefault( Boolean.FALSE );
    /**
     * Optional error message.
     */
    private static final Parameter<String> P_MESSAGE =
        Parameter.string( "message", "The error message." ).setOptional();

    /** fail-when parameter */
    private boolean m_failWhen;
    /** Error message */
    private String m_message;
    /** state at document level; <code>true</code> means that a node matching the XPath expression is present */
    private boolean m_found;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription()
    {
        return "This processor throws exception, depending of existence of nodes matching the XPath expression";
    }
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public Parameter[] getUsage()
    {
        return new Parameter[] { P_FAIL_WHEN, P_MESSAGE };
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void init( String viewId, Configuration configuration ) throws Exception
    {
        m_failWhen = P_FAIL_WHEN.getValue( configuration );
        m_message = P_MESSAGE.getValue( configuration );
        // m_found is cleared only here, so init must run before a document is checked. Otherwise a
        // match from an earlier document would still count.
        m_found = false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument( ContentAndLexicalHandlers out ) throws SAXException
    {
        out.startDocument();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void endDocument( ContentAndLexicalHandlers out ) throws SAXException
    {
        // The required-node check runs only when fail-when is false. It throws before
        // out.endDocument, so downstream handlers never receive the end of the document.
        if( !m_failWhen && !m_found )
        {
            throw newRequiredException();
        }
        out.endDocument();
    }

    @Override
    public void startElement( ContentAndLexicalHandlers out,
                              int state,
                              Element current,
                              Set<Integer> selectedAttributes,
                              String ns,
                              String localName,
                              String qName,
                              Attributes attributes ) throws SAXException
    {
        // Each attribute in selectedAttributes counts as a match, even when the element's own
        // state is not 1. An empty set leaves m_found unchanged, and two selected attributes with
        // fail-when true throw on the first.
        for( int ignored : selectedAttributes )
        {
            if( m_failWhen )
            {
                throw newForbiddenException();
            }
            m_found = true;
        }
        // A state of 1 is the value these callbacks treat as a match; any other state only
        // forwards the event.
        switch( state )
        {
        case 1:
            if( m_failWhen )
            {
                throw newForbiddenException();
            }
            m_found = true;
            break;
        }
        out.startElement( ns, localName, qName, attributes );
    }

    @Override
    public void endElement( ContentAndLexicalHandlers out,
                            int state,
                            Element current,
                            String ns,
                            String localName,
                            String qName ) throws SAXException
    {
        // The closing tag of a matched element goes through the same check as its opening tag.
        // With fail-when true, the opening tag has already thrown, so this branch mostly repeats
        // the flag setting.
        switch( state )
        {
        case 1:
            if( m_failWhen )
            {
                throw newForbiddenException();
            }
            m_found = true;
            break;
        }
        out.endElement( ns, localName, qName );
    }

    @Override
    public void characters( ContentAndLexicalHandlers out,
                            int state,
                            Text current,
                            char[] ch,
                            int start,
                            int length ) throws SAXException
    {
        // Matched text counts the same way as a matched element. A node split across several
        // characters calls sets m_found more than once, which does no harm.
        switch( state )
        {
        case 1:
            if( m_failWhen )
            {
                throw newForbiddenException();
            }
            m_found = true;
            break;
        }
        out.characters( ch, start, length );
    }

    @Override
    public void comment( ContentAndLexicalHandlers out,
                         int state,
                         Comment current,
                         char[] ch,
                         int start,
                         int length ) throws SAXException
    {
        // Comment nodes can satisfy or violate the check in the same way as elements and text.
        switch( state )
        {
        case 1:
            if( m_failWhen )
            {
                throw newForbiddenException();
            }
            m_found = true;
            break;
        }
        out.comment( ch, start, length );
    }

    @Override
    public boolean forwardXMLEvent( int state )
    {
        // Returning true for every state keeps this processor a pass-through, so it only observes
        // the stream and never filters it.
        return true;
    }

    /**
     * Create a {@link SAXException} when a required node is not found.
     * 
     * @return The required exception.
     */
    private SAXException newRequiredException()
    {
        // A configured message replaces the default text in both exceptions, so the same text
        // appears whether a node was required or forbidden.
        if( m_message != null )
        {
            return new SAXException( m_message );
        }
        else
        {
            return new SAXException( "Required node not found by " + NodeExistValidator.class.getSimpleName() + ": "
                                          + super.getMatch() );
        }
    }
    /**
     * Create a {@link SAXException} when a forbidden node is found.
     * 
     * @return The forbidden exception.
     */
    private SAXException newForbiddenException()
    {
        if( m_message != null )
        {
            return new SAXException( m_message );
        }
        else
        {
            // The default message names this class and the configured match expression, so the
            // failing rule can be identified.
            return new SAXException( "Forbidden node found by " + NodeExistValidator.class.getSimpleName() + ": "
                                          + super.getMatch() );
        }
    }

}
