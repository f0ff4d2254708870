/*
 * Adds an attribute named by out to a SAX attribute list when the condition holds, taking its text
 * from the value XPath. The condition and the value are evaluated against a temporary attribute
 * named TMP, added to the parent and removed afterwards, so expressions see the parent element as
 * context. During binding, out is converted between the javax and dom4j QName forms through
 * QNameFactory. clone copies out alongside the rebuilt expressions.
 */
package fr.seltatix.lavoisier.template.plan.create;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.QNameFactory;
import fr.seltatix.lavoisier.template.plan.commons._NValue;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.Attribute;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class _CreateAttribute extends _NValue<Attribute>
// ==================================================================
{
    /**
     * Name of the attribute to produce, held as a dom4j QName.
     */
    @XmlTransient
    public QName out;

    @XmlAttribute(required=true)
    public void setOut (javax.xml.namespace.QName qName) {
        this.out = QNameFactory.create (qName);
    }
    public javax.xml.namespace.QName getOut () {
        return QNameFactory.create (this.out);
    }
    
    /**
     * A missing value expression makes reading the value fail with a syntax error.
     */
    @Override
    public String getValue()
    // =====================
    {
        if (this.value != null) {
            return super.getValue ();
        }
        else {
            throw new RuntimeException ("[SYNTAX ERROR] Missing required XPath expression ("+getClass().getSimpleName()+")");
        }
    }
    
    @Override
    public _CreateAttribute clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
        _CreateAttribute clone = super.clone (new _CreateAttribute(), nsContext, fctContext, varContext);
        // The QName holds no XPath context, so the reference is assigned directly.
        clone.out = this.out;
        return clone;
    }
    
    public void createIfMatched (AttributesImpl out, Element parent)
    throws SAXException
    // ========================================================================
    {
        // 1. temporary attribute
        Attribute tmp = DocumentFactory.getInstance().createAttribute (parent, TMP, TMP);
        // Attaching tmp gives it parent as owner, so relative paths such as .. in the expressions
        // reach the parent element.
        parent.add (tmp);
        
        // 2. create the attribute if the condition matches
        if (super.matches (tmp)) {
            // The attribute is produced only when the condition holds; otherwise out is left
            // unchanged.
            create (out, tmp);
        }

        // 3. remove temporary attribute
        parent.remove (tmp);
    }    
    
    private void create (AttributesImpl out, Attribute input)
    throws SAXException
    // =========================================================================================
    {
        String ns        = this.out.getNamespaceURI();
        String localName = this.out.getName ();
        String qName     = this.out.getQualifiedName();

        // For example, the value concat(../@a,'x') on a parent with a="1" gives "1x".
        String value = this.value.valueOf (input);

        // The attribute is added with the SAX type "CDATA".
        out.addAttribute (ns, localName, qName, "CDATA", value);
    }
}
