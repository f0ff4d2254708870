package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.template.plan.commons._NAbstract;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.DocumentHelper;
import org.dom4j.Text;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

/**
 * <xs:complexType name="t">
 * <xs:attribute use="optional" name="if" type="xs:string"/>
 * <xs:attribute use="optional" name="ignore" type="xs:boolean" default="false"/>
 * </xs:complexType>
 */
public class _T implements _NAbstract<Text>
{
    @XmlTransient
    public XPath _if;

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
    public _T clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        _T clone = new _T();
        clone._if = XPathFactory.create(_if, nsContext, fctContext, varContext);
        clone.ignore = ignore;
        return clone;
    }

    @Override
    public boolean matches(Text node) {
        return _if == null || _if.booleanValueOf(node);
    }

    public void characters(ContentAndLexicalHandlers out, Text input, char[] ch, int start, int length)
            throws SAXException {
        if (!ignore) {
            out.characters(ch, start, length);
        }
    }
}
