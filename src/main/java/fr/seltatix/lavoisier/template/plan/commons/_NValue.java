/*
 * Base for plan nodes that carry an optional condition XPath (the "if" attribute) and a value
 * XPath, both compiled from strings during JAXB binding. The generic clone rebuilds both
 * expressions for the given contexts into an empty instance supplied by the subclass. The subclass
 * then copies its own fields onto it. matches is true when there is no condition, and otherwise
 * gives the condition's boolean value on the node. startElement and endElement send SAX element
 * events for a QName and do nothing when it is null.
 */
package fr.seltatix.lavoisier.template.plan.commons;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public abstract class _NValue<N extends Node> implements _NAbstract<N> 
// ===================================================================================
{
	/**
	 * Name given by subclasses to the temporary nodes they insert so the expressions have a
	 * context to be evaluated against.
	 */
	protected final static String TMP = "_tmp_";
	
    @XmlTransient
	public XPath _if;
    
	@XmlAttribute(required=false, name="if")
    public void setIf (String xpath) {
        this._if = DocumentHelper.createXPath (xpath);
    }
    public String getIf () {
        return (this._if != null) ? this._if.getText().toString() : null;
    }
	
    @XmlTransient
	public XPath value;
    
    @XmlValue
    public void setValue (String xpath) {
        this.value = DocumentHelper.createXPath (xpath);
    }
    public String getValue () {
        return (value != null) ? value.getText().toString() : null;
    }
    
    /**
     * The caller passes a new empty instance, and the same instance comes back typed as C, so a
     * subclass clone can fill in its own fields.
     */
    public <C extends _NValue> C clone (C clone, NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    // =============================================================================================================================================
    {
    	clone._if  = XPathFactory.create (this._if, nsContext, fctContext, varContext);
    	clone.value = XPathFactory.create (this.value, nsContext, fctContext, varContext);
    	return clone;
    }
    
	@Override
	public boolean matches (N node)
	{
		// For example, with no if attribute every node matches, and with if="false()" none does.
		return (_if == null) || _if.booleanValueOf (node);
	}
	
    protected void startElement (ContentAndLexicalHandlers out, QName qName)
    throws SAXException
    // ==================================================================================
    {
		if (qName != null) {
			String newNS        = qName.getNamespaceURI();
			String newLocalName = qName.getName ();
			String newQName     = qName.getQualifiedName();
			// The element is opened with an empty attribute list.
			out.startElement (newNS, newLocalName, newQName, new AttributesImpl ());
		}
    }
    
    protected void endElement (ContentAndLexicalHandlers out, QName qName)
    throws SAXException
    // ==================================================================================
    {
		if (qName != null) {
			String newNS        = qName.getNamespaceURI();
			String newLocalName = qName.getName ();
			String newQName     = qName.getQualifiedName();
			out.endElement (newNS, newLocalName, newQName);
		}
    }
    
}
