/*
 * Node of a parsed XPath expression tree, built top-down by the parser: each node has an event
 * type, string attributes and ordered children, and registers itself with its parent when
 * constructed. After parsing, simplify rewrites // steps in place. The tree can then be measured
 * with getDepth, tested with isElement, truncated to a step depth with clone, or turned into SAX
 * events, a DOM Document and, through the xpath-serializer stylesheet, a string. The fields are
 * package-private, so the parser and XPathExpr read and write them directly.
 */
package fr.seltatix.lavoisier.xpath.parser;

import com.sun.org.apache.xml.internal.utils.DOMBuilder;

import fr.seltatix.lavoisier.xpath.XPath;
import fr.seltatix.lavoisier.xpath.helpers.XSLTemplatesFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XPathImpl implements XPath
{
    /**
     * Attributes are written with no namespace; elements are written in the namespace below.
     */
    private static final String NS_NONE = "";
    private static final String NS = "http://www.w3.org/TR/xpath";
    
    private static final String XSL = "xpath-serializer.xsl";
    
    /**
     * Package-private: XPathParser sets these fields, simplify may change the type, and XPathExpr
     * replaces the children.
     */
    XPathEvent m_type;
    Map<String,String> m_attributes;
    List<XPathImpl> m_children;
    
    /**
     * The node is added to the parent's children before its own fields exist, so a parent's list
     * keeps creation order, which is the order in which the parser reports nodes.
     */
    public XPathImpl(XPathImpl parent, XPathEvent type)
    {
        if (parent != null)
        {
            parent.m_children.add(this);
        }
        m_type = type;
        m_attributes = new HashMap<String,String>();
        m_children = new ArrayList<XPathImpl>();
    }
    
    /**
     * Rewrites children bottom-up and returns the nodes that replace this one in its parent, here
     * always just this node. A descendant-or-self::node() step, as produced by //, is folded into
     * a next step on the child axis: /a//b becomes a, descendant::b.
     */
    protected List<XPathImpl> simplify()
    {
        XPathImpl slashSlash = null;
        List<XPathImpl> newChildren = new ArrayList<XPathImpl>();
        for (XPathImpl c : m_children)
        {
            // Matches descendant-or-self::node(), the step that // produces; it is held back until
            // the next step shows how to fold it.
            if (XPathEvent.AllNodeStep.equals(c.m_type) && XPathAxis.descendant_or_self._name().equals(c.m_attributes.get("axis")))
            {
                slashSlash = c;
            }
            else
            {
                if (slashSlash != null)
                {
                    // Merge // and attribute to get //@attr
                    if (XPathAxis.attribute.name().equals(c.m_attributes.get("axis")))
                    {
                        slashSlash.m_type = XPathEvent.NameStep;
                        slashSlash.m_attributes.put("localName", "*");
                        newChildren.addAll(slashSlash.simplify());
                    }
                    // Keep //
                    else if ("child".equals(c.m_attributes.get("axis")))
                    {
                        // Here the held step is dropped and the child step widened, so //b becomes
                        // descendant::b.
                        c.m_attributes.put("axis", XPathAxis.descendant._name());
                    }
                    else
                    {
                        // A step on another axis keeps the // step before it.
                        newChildren.addAll(slashSlash.simplify());
                    }
                    slashSlash = null;
                    newChildren.addAll(c.simplify());
                }
                else
                {
                    newChildren.addAll(c.simplify());
                }
            }
        }
        // The list is replaced as a whole because the loop above cannot remove entries from the
        // list it iterates.
        m_children = newChildren;
        List<XPathImpl> thisNode = new ArrayList<XPathImpl>();
        thisNode.add(this);
        return thisNode;
    }
    
    public String toString()
    {
    	try
    	{
    		StringWriter writer = new StringWriter();
	    	Document dom = toDocument();
	        Transformer t = XSLTemplatesFactory.create(XSL).newTransformer();
	    	t.transform(new DOMSource(dom), new StreamResult(writer));
	        return writer.toString();
    	}
    	catch (Exception e)
    	{
    		return e.getMessage();
    	}
    }

    public Document toDocument() throws ParserConfigurationException, SAXException
    {
        
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // DOMBuilder turns the SAX events from writeToContentHandler into nodes of doc.
        DOMBuilder builder = new DOMBuilder(doc);
        writeToContentHandler(builder);
        return doc;
    }
    
    /**
     * Wraps the recursive element output in one startDocument/endDocument pair, so the handler
     * receives a complete document.
     */
    public final void writeToContentHandler(ContentHandler out) throws SAXException
    {
        out.startDocument();
        this._writeToContentHandler(out);
        out.endDocument();
    }

    /**
     * Each node becomes an element named after its event type in the NS namespace, with its
     * attributes as CDATA; HashMap iteration leaves the attribute order unspecified. Children are
     * written recursively, in list order, between the start and end tags.
     */
    private void _writeToContentHandler(ContentHandler out) throws SAXException
    {
        AttributesImpl attributes = new AttributesImpl();
        for (String key : m_attributes.keySet())
        {
            String value = m_attributes.get(key);
            attributes.addAttribute(NS_NONE, key, key, "CDATA", value);
        }
        
        out.startElement(NS, m_type.name(), m_type.name(), attributes);
        for (XPathImpl c : m_children)
        {
            c._writeToContentHandler(out);
        }
        out.endElement(NS, m_type.name(), m_type.name());
    }
    
    /**
     * Requires a location path with at least one step. The whole tree is searched for an absolute
     * path first and then for a relative one, and the answer rests on that path's last step: true
     * for a name or node() step off the attribute axis, and false for attribute steps and for
     * text() or comment() steps, which the parser stores without an axis attribute.
     */
    public boolean isElement()
    {
    	XPathImpl path = this.getXPathImpl(XPathEvent.AbsoluteLocationPath);
    	if( path == null ){
    		path = this.getXPathImpl(XPathEvent.RelativeLocationPath);
    	}
    	XPathImpl lastNode = path.m_children.get(path.m_children.size()-1);
    	String axis = lastNode.m_attributes.get("axis");
    	return axis != null && ! axis.equals(XPathAxis.attribute.name());
    }
    
    /**
     * Clones this instance of XPathImpl to a depth specified by the parameter depth
     * @param depth the maximum depth to use in this clone.
     * @return the cloned XPathImpl
     */
    public XPathImpl clone(int depth)
    {
    	return clone(null, depth, 0 );
    }
    /**
     * parentOrig is the clone of the parent, not an original node, and the constructor attaches
     * the new clone to it; oldDepth is the step depth of the original node being copied.
     */
    private XPathImpl clone(final XPathImpl parentOrig, final int maxDepth, final int oldDepth)
    {
    	// Clone root
    	XPathImpl parentClone = new XPathImpl(parentOrig, m_type);
    	parentClone.m_attributes.putAll( m_attributes );
    	
    	// Clone children
    	for (int i=0; i< m_children.size(); i++)
    	{
    		XPathImpl childOrig = m_children.get(i);
    		
    		// Compute new depth
    		int newDepth = oldDepth;
    		// Depth counts name steps: an absolute path restarts at 0, and a non-attribute name
    		// step at index i sits at oldDepth + i + 1. For /a/b/c the steps get depths 1, 2 and
    		// 3, so clone(2) yields /a/b. Other nodes, attribute steps included, keep their
    		// parent's depth.
    		switch ( childOrig.m_type ){
    		case AbsoluteLocationPath:
    		    newDepth = 0;
    			break;
    		case NameStep:
    			if( ! "attribute".equals(childOrig.m_attributes.get("axis")) ){
    				newDepth += i+1 ;
    			}
    		default:
    			break;
    		}
    		
    		// Clone only children of depth less than parameter maxDepth
			if (newDepth <= maxDepth )
    		{
    			// The child clone attaches itself to parentClone, so its return value is not
    			// needed.
    			childOrig.clone(parentClone, maxDepth, newDepth);
    		}
    	}
    	
    	// Remove empty predicates, paths and incomplete binary expressions
    	switch ( parentClone.m_type ) {
    		// This runs after the children are cloned, so it sees what truncation left. An and, or
    		// or union node with fewer than two operands, or a path, path expression or predicate
    		// with no children, is detached from the new parent. Emptied containers are therefore
    		// removed bottom-up.
    		case UnionExpr:
    		case OrExpr:
    		case AndExpr:
    			if( parentClone.m_children.size() < 2 ) {
    				parentOrig.m_children.remove(parentClone);
    			}
    			break;
    		case PathExpr:
    		case RelativeLocationPath:
    		case Predicate:
    			if( parentClone.m_children.isEmpty() ) {
    				parentOrig.m_children.remove(parentClone);
    			}
    			break;
    			default:
        			break;
    	}
    	return parentClone;
    }
    
    /**
     * Counts the children of the first location path found, absolute preferred, which are its
     * steps after simplify: /a//b has the steps a and descendant::b, so the result is 2. A
     * location path must exist.
     */
    public int getDepth()
    {
    	XPathImpl path = this.getXPathImpl( XPathEvent.AbsoluteLocationPath );
    	if( path == null ){
    		path = this.getXPathImpl(XPathEvent.RelativeLocationPath); 
    	}
    	return path.m_children.size();
    }

    private void startElement(ContentHandler out)
            throws SAXException
    {
        if (! "child".equals(m_attributes.get("axis")))
        {
            throw new SAXException("This adaptor only supports axis 'child' in absolute location path");
        }
        AttributesImpl attributes = null;
        XPathImpl predicateNode = this.getXPathImpl(XPathEvent.Predicate);
        if (predicateNode != null)
        {
            XPathImpl attrNode = predicateNode.getXPathImpl(XPathEvent.NameStep);
            if (! "attribute".equals(attrNode.m_attributes.get("axis")))
            {
                throw new SAXException("This adaptor only supports axis 'attribute' in predicate");
            }
            String localName = attrNode.m_attributes.get("localName");
            XPathImpl exprNode = predicateNode.getXPathImpl(XPathEvent.EqualityExpr);
            if (exprNode == null)
            {
                throw new SAXException("This adaptor only supports equality expression in predicate");
            }
            XPathImpl valueNode = exprNode.getXPathImpl(XPathEvent.Literal);
            if (valueNode == null)
            {
                throw new SAXException("This adaptor requires value in equality expression");
            }
            String value = valueNode.m_attributes.get("s");
            attributes = new AttributesImpl();
            attributes.addAttribute(NS_NONE, localName, localName, "CDATA", value);
        }
        
        String localName = m_attributes.get("localName");
        out.startElement(NS_NONE, localName, localName, attributes);
    }

    private void endElement(ContentHandler out)
	    throws SAXException
	{
	    if (! "child".equals(m_attributes.get("axis")))
	    {
	        throw new SAXException("This adaptor only supports child::* axis in XPath");
	    }
	    String localName = m_attributes.get("localName");
        out.endElement(NS_NONE, localName, localName);
	}

    /**
     * Depth-first pre-order search that returns this node or the first matching descendant, or
     * null when none matches.
     */
    private XPathImpl getXPathImpl(XPathEvent filter)
    {
        if (this.m_type.equals(filter))
        {
            return this;
        }
        else
        {
            for (XPathImpl c : m_children)
            {
                XPathImpl candidate = c.getXPathImpl(filter);
                if (candidate != null)
                {
                    return candidate;
                }
            }
            return null;
        }
    }
}
