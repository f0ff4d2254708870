/*
 * Binds a named variable to the result of an XPath expression evaluated on an input element. If an
 * index XPath is also set, the result is first wrapped in IndexedElements built from a node list.
 * JAXB binding fills the value and index setters, which compile the text into dom4j XPath objects.
 * clone rebuilds both expressions for the given namespace, function and variable contexts and
 * keeps that variable context. Only clone sets m_variableContext, so updateVariableContext relies
 * on being called on a clone.
 */
package fr.seltatix.lavoisier.template.plan;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.template.plan.commons._NAbstract;
import fr.seltatix.lavoisier.xpath.function.map.IndexedElements;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

public class _Var implements _NAbstract
// =====================
{
	@XmlAttribute(required=true)
	public String name;
	
	/**
	 * Expression XPath utilisée pour la déclaration de la variable. 
	 */
	private XPath value;

    /**
     * Optional expression; when it is set, the evaluated value is turned into an IndexedElements
     * instead of being stored as is.
     */
    private XPath index;
    
	@XmlValue
    public void setValue (String xpath) {
        this.value = DocumentHelper.createXPath (xpath);
    }
    public String getValue () {
        // Gives back the expression text, or null when no expression was bound.
        return (value != null) ? value.getText().toString() : null;
    }
	
    @XmlAttribute(required=false)
    public void setIndex (String xpath) {
        this.index = DocumentHelper.createXPath (xpath);
    }
    public String getIndex () {
        return (index != null) ? index.getText().toString() : null;
    }
    
	/**
	 * The context in which the value of this variable is set.
	 */
    @XmlTransient
	private DynamicVariableContext m_variableContext;
    
    @Override
    public _Var clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
	// ===========================================================================================================
    {
    	_Var clone = new _Var ();
    	
    	clone.name  = this.name;
    	clone.value = XPathFactory.create (this.value, nsContext, fctContext, varContext);
    	clone.index = XPathFactory.create (this.index, nsContext, fctContext, varContext);
    	
    	// The clone writes into the same variable context its XPath expressions were built with.
    	clone.m_variableContext = varContext;

    	return clone;
    }
    
	@Override
	public boolean matches (Node node)
	{
        throw new RuntimeException ("[INTERNAL ERROR] should never be invoked");
	}
	
	public void updateVariableContext (Element input)
    throws SAXException
    // =======================================================================
	{
        if (value != null) {
            // The result may be a single Node, a List of nodes, or a scalar such as a String,
            // Number or Boolean.
            Object v = value.evaluate (input);
            if (index != null) {
    			List<Node> list;
    			// A single node is wrapped in a one-element list, so IndexedElements always
    			// receives a list.
    			if (v instanceof Node) {
    				list = new ArrayList<Node>();
    				list.add ((Node) v);
    			}
                else {
                	try {
                		// A scalar result fails this cast and becomes a SAXException naming the
                		// variable and the result type.
                		list = (List<Node>) v;
                	}
                	catch (ClassCastException e) {
                		throw new SAXException ("Variable '"+name+"' can not be indexed because it contains a "+v.getClass().getSimpleName()+" instead of a NODESET");
                	}
                }
                v = new IndexedElements (list, index);
            }
            // Stores the raw or indexed value under the variable name in the context bound by
            // clone.
            m_variableContext.setVariableValue (name, v);
        }
        else {
            // A variable with no value expression cannot be evaluated, so it is reported as an
            // error.
            throw new SAXException ("No XPath defined for setting variable: "+name);
        }
    }
	
}
