package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.QNameFactory;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.template.plan.commons._NAbstract;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.QName;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <xs:complexType name="a">
 * <xs:attribute use="optional" name="in" type="xs:QName"/>
 * <xs:attribute use="optional" name="out" type="xs:QName"/>
 * <xs:attribute use="optional" name="if" type="xs:string"/>
 * <xs:attribute use="optional" name="ignore" type="xs:boolean" default="false"/>
 * </xs:complexType>
 */
public class _A implements _NAbstract<Attribute>
{
    @XmlTransient
    public QName in;

    @XmlTransient
    public QName out;

    @XmlTransient
    public XPath _if;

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

    @XmlAttribute(required = false, name = "if")
    public void setIf(String xpath) {
        this._if = DocumentHelper.createXPath(xpath);
    }

    public String getIf() {
        return _if != null ? _if.getText() : null;
    }

    @XmlAttribute(required = false)
    public Boolean ignore = false;

    @Override
    public _A clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        _A clone = new _A();
        clone.in = in;
        clone.out = out;
        clone._if = XPathFactory.create(_if, nsContext, fctContext, varContext);
        clone.ignore = ignore;
        return clone;
    }

    @Override
    public boolean matches(Attribute node) {
        return (in == null || in.equals(node.getQName()))
                && (_if == null || _if.booleanValueOf(node));
    }

    /**
     * Removes the input attribute from the output attributes when ignored, else renames it when
     * out is set. An attribute already left out of the output is left alone.
     */
    public void update(AttributesImpl newAttributes, Attribute input) {
        int index = newAttributes.getIndex(input.getNamespaceURI(), input.getName());
        if (index < 0) {
            return;
        }
        if (ignore) {
            newAttributes.removeAttribute(index);
        } else if (out != null) {
            newAttributes.setURI(index, out.getNamespaceURI());
            newAttributes.setLocalName(index, out.getName());
            newAttributes.setQName(index, out.getQualifiedName());
        }
    }
}
