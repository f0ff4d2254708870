/*
 * Sits between the XPath matcher and a ProcessorWithExpression, evaluating the processor's XPath
 * parameters against each matched node and handing the results to the processor before forwarding
 * the event. The constructor collects every ParameterXPath with a configured value into
 * m_expressions, compiled through the processor's XPath context. In state 1, startElement,
 * characters and comment evaluate all expressions with the node as context, and startElement also
 * evaluates them for each selected attribute. Element results are pushed on m_stack at start and
 * popped at the matching end, so start and end calls must nest.
 */
package fr.seltatix.lavoisier.chaining.link.processor;

import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorXPathContextAbstract;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterXPath;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPathNodeHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;
import org.dom4j.XPath;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Link placed in front of a {@linkplain ProcessorWithExpression}.
 * <br> this Link is responsible for evaluating the XPath expressions, for XEvent nodes, then give the result to the processor.
 */
public class ProcessorWithExpressionLink
    extends ProcessorLink<ProcessorWithExpression, XmlLink>
    implements XPathNodeHandler
{
    /**
     * Taken from the processor; its match is set to the current node before every evaluation.
     */
    private ProcessorXPathContextAbstract m_context;
    // static analysis
    private Map<String, XPath> m_expressions;
    // dynamic analysis
    private Stack<Map<String,List>> m_stack;
    
    public ProcessorWithExpressionLink( ProcessorWithExpression processor)
    throws ConfigurationException
    {
        super(processor);
        // Replaces the processor set by the parent constructor, so matcher callbacks come here
        // first and reach the processor only through this class.
        super.setXPathNodeHandler(this);
        // Read after super, which already used the processor's plan; all expressions below are
        // compiled through this context.
        m_context = processor.getXPathContext();

        // static analysis : by checking parameters
        // internal mechanism
        m_stack = new Stack<Map<String, List>>();
        m_expressions = new HashMap<String, XPath>();
        // Step1 : find XPath parameters
        Parameter[] usage = m_processor.getUsage();
        Configuration configuration = m_processor.getConfiguration();
        // A null usage array leaves m_expressions empty, so every later evaluation returns empty
        // maps.
        if( usage!=null)
        {
            for( Parameter param : usage)
            {
                if( param instanceof ParameterXPath)
                {
                    String paramName = param.getId();
                    // An unset parameter yields null and is skipped, so it never appears in result
                    // maps and the processor gets no result for it.
                    fr.seltatix.lavoisier.xpath.XPath parsedXPath = ((ParameterXPath)param).getValue(configuration);
                    if( parsedXPath!=null)
                    {
                        // The parsed XPath is turned back into text and compiled by the context
                        // into a dom4j XPath, keyed by the parameter id.
                        XPath xpath = m_context.createDom4jXPath(parsedXPath.toString());
                        m_expressions.put(paramName, xpath);
                    }
                }
            }
        }
    }

    public void startDocument( ContentAndLexicalHandlers out)
    throws SAXException
    {
        m_processor.startDocument( out);
    }
    
    public void endDocument( ContentAndLexicalHandlers out)
    throws SAXException
    {
        m_processor.endDocument( out);
    }
    
    public void startElement( ContentAndLexicalHandlers out, 
                       int state,
                       Element current,
                       Set<Integer> selectedAttributes,
                       String ns, String localName, String qName,
                       Attributes attributes)
    throws SAXException
    {
        // when attributes are selected
        if( !selectedAttributes.isEmpty())
        {
            // Attribute results come first, one per parameter, each mapping a selected attribute
            // index to its nodes; e.g. two parameters and attributes {0, 2} give two
            // setXPathResult calls, each with a two-entry map.
            Map<String, Map<Integer,List>> results = evaluateExpressions( current, selectedAttributes);
            for( String name : results.keySet())
            {
                Map<Integer,List> selectedNodes = results.get(name);
                // feed the processor
                m_processor.setXPathResult(name, selectedNodes);
            }
        }
        // Step1 : dynamic context analysis
        switch( state)
        {
        // Element(path)=object in processor context
        case 1:

            // State 1 evaluates every expression against the element itself and sends each
            // parameter's node list to the processor; the same map is then pushed so the matching
            // end can resend it.
            Map<String, List> result = evaluateExpressions( current);
            for( String name : result.keySet())
            {
                List selectedNodes = result.get(name);
                // feed the processor
                m_processor.setXPathResult(name, selectedNodes);
            }
            
            // save current matching node
            m_stack.push(result);
            break;
        default: 
            break;
        }
        
        // Step 2: process operation
        m_processor.startElement( out, state, current, selectedAttributes, ns, localName, qName, attributes);
        
    }

    public void endElement( ContentAndLexicalHandlers out, 
            int state,
            Element current,
            String ns, String localName, String qName)
    throws SAXException
    {
        // Step1 : dynamic context analysis
        switch( state)
        {
        // Pops the map pushed by the matching state-1 start, so results from nested elements
        // evaluated in between don't reach this end event; a state-1 end with no such start would
        // make pop throw EmptyStackException.
        case 1:
            // restore results saved at element start
            Map<String, List> result = m_stack.pop();
            for( String name : result.keySet())
            {
                List selectedNodes = result.get(name);
                // feed the processor
                m_processor.setXPathResult(name, selectedNodes);
            }
            break;
        default: 
            break;
        }
        
        // Step 2: process operation
        m_processor.endElement( out, state, current, ns, localName, qName);
        
    }

    public void characters( ContentAndLexicalHandlers out,
            int state,
            Text current,
            char[] ch, int start, int length)
    throws SAXException
    {
        // Step1 : dynamic context analysis
        switch( state)
        {
        // begin Text(chars)
        case 1:
            // Text is evaluated in state 1 like an element, but the result is not pushed, since no
            // end event follows for it.
            Map<String, List> result = evaluateExpressions( current);
            for( String name : result.keySet())
            {
                List selectedNodes = result.get(name);
                // feed the processor
                m_processor.setXPathResult(name, selectedNodes);
            }
            break;
        default: 
            break;
        }

        // Step 2: process operation
        m_processor.characters(out, state, current, ch, start, length);
    }
    
    public void comment( ContentAndLexicalHandlers out,
            int state,
            Comment current,
            char[] ch, int start, int length)
    throws SAXException
    {
        // Step1 : dynamic context analysis
        switch( state)
        {
        // begin Comment
        case 1:
            // Same evaluation as for text; comment results are not kept for any later event.
            Map<String, List> result = evaluateExpressions( current);
            for( String name : result.keySet())
            {
                List selectedNodes = result.get(name);
                // feed the processor
                m_processor.setXPathResult(name, selectedNodes);
            }
            break;
        default: 
            break;
        }
        
        // Step 2: process operation
        m_processor.comment(out, state, current, ch, start, length);
    }

    public boolean forwardXMLEvent(int event)
    {
        // The processor alone decides which event kinds are forwarded.
        return m_processor.forwardXMLEvent(event);
    }

    // ///////////////////////////////////////
    private Map<String, List> evaluateExpressions(Node match)
    {
        // Set once before the loop, so every expression in this pass shares the same match.
        m_context.setMatch(match);
        // One entry per compiled parameter, keyed by its id.
        Map<String, List> result = new HashMap<String,List>(m_expressions.size());
        for (String paramName : m_expressions.keySet())
        {
            XPath xpath = m_expressions.get(paramName);
            // Evaluated with match as context node, so relative expressions resolve from the
            // current node.
            List selectedNodes = xpath.selectNodes(match);
            result.put(paramName, selectedNodes);
        }
        return result;
    }

    private Map<String, Map<Integer,List>> evaluateExpressions(Element parent, Set<Integer> selectedAttributes)
    {
        Map<String, Map<Integer,List>> results = new HashMap<String,Map<Integer,List>>(m_expressions.size());
        for( String paramName : m_expressions.keySet())
        {
            final XPath xpath = m_expressions.get(paramName);
            
            Map<Integer,List> r = new HashMap<Integer,List>(selectedAttributes.size());
            // Indexes come from the matcher and are read through dom4j's positional
            // Element.attribute, so each must be a valid position on parent.
            for( int selected : selectedAttributes)
            {
                // attribute just rised
                Attribute match = parent.attribute(selected);
                // The match is reset for each attribute inside the parameter loop, so P parameters
                // and A attributes cost P×A evaluations, and the context is left on the last
                // attribute.
                m_context.setMatch(match);
                List selectedNodes = xpath.selectNodes(match);
                r.put(selected, selectedNodes);
            }
            results.put(paramName, r);
        }
        return results;
    }

}
