/*
 * Holds one attribute rule of a plan. JAXB fills in and out through the QName setters, and clone
 * copies the rule for one run with its if XPath rebound. matches picks the input attributes the
 * rule applies to, and update then edits the output attribute list.
 */
package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.QNameFactory;
import fr.seltatix.lavoisier.template.plan.commons._NIgnore;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.Attribute;
import org.dom4j.QName;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Attribute rule: matches the attributes named in (any, when absent); the matched attributes are
 * dropped when ignored, else renamed to out when it is given.
 */
public class _A extends _NIgnore<Attribute> {

    @XmlTransient
    public QName in;

    @XmlTransient
    public QName out;

    @XmlAttribute(required = false)
    public void setIn(javax.xml.namespace.QName qName) {
        in = QNameFactory.create(qName);
    }

    public javax.xml.namespace.QName getIn() {
        return QNameFactory.create(in);
    }

    @XmlAttribute(required = false)
    public void setOut(javax.xml.namespace.QName qName) {
        out = QNameFactory.create(qName);
    }

    public javax.xml.namespace.QName getOut() {
        return QNameFactory.create(out);
    }

    @Override
    public _A clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        _A clone = super.clone(new _A(), nsContext, fctContext, varContext);
        // The names are copied by reference; only the if XPath is rebound to the contexts.
        clone.in = in;
        clone.out = out;
        return clone;
    }

    @Override
    public boolean matches(Attribute node) {
        // A null in matches any attribute name. The name test comes first, so the if XPath is
        // evaluated only for attributes that pass it.
        return (in == null || in.equals(node.getQName())) && super.matches(node);
    }

    /**
     * Applies the rule to the input attribute's entry among the attributes of the element being
     * written.
     */
    public void update(AttributesImpl newAttributes, Attribute input) {
        // The entry is found by namespace URI and local name; when the list holds no such entry,
        // the rule does nothing.
        int i = newAttributes.getIndex(input.getNamespaceURI(), input.getName());
        if (i < 0) {
            return;
        }
        if (ignore) {
            newAttributes.removeAttribute(i);
        } else if (out != null) {
            // Renaming keeps the entry's place, its type and its value.
            newAttributes.setAttribute(i, out.getNamespaceURI(), out.getName(), out.getQualifiedName(),
                    newAttributes.getType(i), newAttributes.getValue(i));
        }
    }
}
