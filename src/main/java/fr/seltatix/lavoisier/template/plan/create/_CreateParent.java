/*
 * Wraps runs of consecutive inputs in an output element named out. A new element is opened each
 * time the group-by XPath gives a different string than it gave for the previous input. startGroup
 * and endGroup share state through groupBy_value. startGroup closes the open element, if there is
 * one, and opens a new one when the key changes. endGroup closes the current element and clears
 * the key, so it is called once after the last input to balance the events. For example, keys "a",
 * "a", "b" and then endGroup produce start, start-skipped, end and start, then end.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.QNameFactory;
import fr.seltatix.lavoisier.template.helpers.SAXAttributesFactory;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.template.plan.commons._NAbstract;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class _CreateParent implements _NAbstract<Element>
// ===============================
{
	@XmlTransient
	public QName out;
    
    @XmlAttribute(required=true)
    public void setOut (javax.xml.namespace.QName qName) {
        this.out = QNameFactory.create (qName);
    }
    public javax.xml.namespace.QName getOut () {
        return QNameFactory.create (this.out);
    }
    
	@XmlTransient
	public XPath groupBy;
	
	/**
	 * Key of the currently open group; null means no output element is open.
	 */
	@XmlTransient
	public String groupBy_value;
	
    @XmlAttribute(required=true, name="group-by")
    public void setGroupBy (String xpath) {
        this.groupBy = DocumentHelper.createXPath (xpath);
    }
    public String getGroupBy () {
        // Gives back the expression text, or null when no expression was bound.
        return (groupBy != null) ? groupBy.getText() : null;
    }
    
    @XmlTransient
    public XPath attributes;
    
    @XmlAttribute(required=false)
    public void setAttributes (String xpath) {
        this.attributes = DocumentHelper.createXPath (xpath);
    }
    public String getAttributes () {
        return (attributes != null) ? attributes.getText() : null;
    }
    
    @Override
    public _CreateParent clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
       	// The clone starts with no open group because groupBy_value is not copied.
       	_CreateParent clone = new _CreateParent();
        clone.out        = this.out;
       	clone.groupBy    = XPathFactory.create (this.groupBy,    nsContext, fctContext, varContext);
       	clone.attributes = XPathFactory.create (this.attributes, nsContext, fctContext, varContext);
       	return clone;
    }
    
	@Override
	public boolean matches (Element node)
	// ==================================
	{
        // Grouping is driven by startGroup and endGroup, not by a condition test.
        throw new RuntimeException ("[INTERNAL ERROR] should never be invoked");
	}
	
    public void startGroup (ContentAndLexicalHandlers out, Element input)
    throws SAXException
    // ==========================================================================
    {
        // valueOf gives a string, so an input where the expression selects nothing is grouped
        // under the empty string.
        String new_value = groupBy.valueOf (input);
        // On the first call groupBy_value is null and never equals the non-null key, so a group is
        // always opened.
        if (! new_value.equals (groupBy_value)) {
            // The preceding element is closed only if one is open.
            if (groupBy_value != null) {
            	// end preceding group
            	endElement (out);
            }
            // start new group
            startElement (out, input);
            // The key is recorded after the element opens, so later inputs with the same key stay
            // inside it.
            groupBy_value = new_value;
        }
    }
    
    public void endGroup (ContentAndLexicalHandlers out)
    throws SAXException
    // =========================================================================================
    {
        // Resetting the key after closing means the next startGroup opens a new element even when
        // its key matches the last one.
        endElement (out);
        groupBy_value = null;
    }
    
    private void startElement (ContentAndLexicalHandlers out, Element input)
    // =====================================================================
    throws SAXException
    {
		String newNS        = this.out.getNamespaceURI();
		String newLocalName = this.out.getName ();
		String newQName     = this.out.getQualifiedName();

        AttributesImpl newAttributes = new AttributesImpl();
        // Without an attributes expression, the element is opened with an empty attribute list.
        if (this.attributes != null) {
        	// Attributes for the opened element are computed by applying the attributes expression
        	// to the input that starts the group.
        	newAttributes = SAXAttributesFactory.create (this.attributes, input);
        }
        out.startElement (newNS, newLocalName, newQName, newAttributes);
    }
    
    private void endElement (ContentAndLexicalHandlers out)
    // =====================================================================
    throws SAXException
    {
		String newNS        = this.out.getNamespaceURI();
		String newLocalName = this.out.getName ();
		String newQName     = this.out.getQualifiedName();

		out.endElement (newNS, newLocalName, newQName);
    }
    
}
