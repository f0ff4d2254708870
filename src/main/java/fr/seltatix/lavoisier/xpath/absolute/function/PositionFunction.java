package fr.seltatix.lavoisier.xpath.absolute.function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;

/*
 * XPath position() function.
 * When the context provides a position, that position is returned.
 * Otherwise the position is computed per element depth: it increases for each new element
 * that shares the parent of the previous element at the same depth, and restarts at 1
 * when the parent changes.
 */
public class PositionFunction implements Function
{
	/**
	 * Counters are shared by all calls on this instance, so results depend on the order elements
	 * are visited.
	 */
	private Map <Integer, PositionContext> m_positionContexts;
		// level, context
		
	public PositionFunction ()
	{
		m_positionContexts = new HashMap <Integer, PositionContext> ();
	}
	
    public Object call (Context context, List args) throws FunctionCallException
    {
        if (args.isEmpty () == false) {
        	throw new FunctionCallException ("position() does not take any arguments.");
        }
        
        // position of the current node within the context node-set
        int position = context.getPosition ();

        // A non-positive position means the context has none, so the per-depth counters are used.
        if (position > 0) {
            return (double) position;
        }
        
        Element current = (Element)context.getNodeSet ().get (0);
        
        // get the level of current element
        int element_level = 1;
        // The root element is level 1 and its children level 2.
        Element parent = current.getParent ();
        while (parent != null) {
        	element_level ++;
        	parent = parent.getParent ();
        }
        
        if (m_positionContexts.containsKey (element_level) == false) {
        	m_positionContexts.put (element_level, new PositionContext ());
        }
        return m_positionContexts.get (element_level).getAndUpdatePosition (current);
    }
    
    private class PositionContext
    {
    	private Element m_previous_uncle = null;
    	private Element m_previous_sibling = null;
    	private double m_position = 0;
    	
    	public double getAndUpdatePosition (Element current)
    	{
    		// Calling again with the same element returns the unchanged position, so re-evaluating
    		// one node does not advance the count.
    		if (current.equals (m_previous_sibling) == false) {
    			m_previous_sibling = current;
    			Element parent = current.getParent ();
    			// Example: children a, b of p, then c of q, give 1, 2, 1. The root element has no parent.
    			if (Objects.equals (parent, m_previous_uncle)) {
    				m_position ++;
    			}
    			else {
    				m_previous_uncle = parent;
    				m_position = 1;
    			}
    		}
    		
    		return m_position;
    	}
    }
}
