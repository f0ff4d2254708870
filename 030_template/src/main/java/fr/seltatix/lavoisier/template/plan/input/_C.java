package fr.seltatix.lavoisier.template.plan.input;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;
import fr.seltatix.lavoisier.template.plan.commons._NAbstract;
import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.Comment;
import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.xml.sax.SAXException;

/**
 * <xs:complexType name="c">
 * <xs:attribute use="optional" name="if" type="xs:string"/>
 * <xs:attribute use="optional" name="ignore" type="xs:boolean" default="false"/>
 * </xs:complexType>
 */
public class _C implements _NAbstract<Comment>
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
    public _C clone(NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext) {
        _C clone = new _C();
        clone._if = XPathFactory.create(_if, nsContext, fctContext, varContext);
        clone.ignore = ignore;
        return clone;
    }

    @Override
    public boolean matches(Comment node) {
        return _if == null || _if.booleanValueOf(node);
    }

    public void comment(ContentAndLexicalHandlers out, Comment input, char[] ch, int start, int length)
            throws SAXException {
        if (!ignore) {
            out.comment(ch, start, length);
        }
    }
}
