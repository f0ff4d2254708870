package fr.seltatix.lavoisier.template.plan.commons;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.helpers.XPathFactory;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;

/**
 * Base for the rules of input attributes, texts and comments: an optional "if" condition, and an
 * ignore flag that drops the matched node.
 */
public abstract class _NIgnore<N extends Node> implements _NAbstract<N>
// ===================================================================================
{
    @XmlTransient
    public XPath _if;

    @XmlAttribute(required=false)
    public Boolean ignore = false;

    @XmlAttribute(required=false, name="if")
    public void setIf (String xpath) {
        this._if = DocumentHelper.createXPath (xpath);
    }
    public String getIf () {
        return (this._if != null) ? this._if.getText() : null;
    }

    /**
     * Fills the instance the caller passes in, as _NValue.clone does.
     */
    public <C extends _NIgnore> C clone (C clone, NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext)
    {
        clone._if = XPathFactory.create (this._if, nsContext, fctContext, varContext);
        clone.ignore = this.ignore;
        return clone;
    }

    @Override
    public boolean matches (N node)
    {
        return (_if == null) || _if.booleanValueOf (node);
    }
}
