/*
 * Fallback configuration for a connector: an optional eval XPath compiled on binding and a
 * required list of exception cases.
 */
package fr.seltatix.lavoisier.configuration.fallback;

import fr.seltatix.lavoisier.configuration._AbstractNode;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Fallback extends _AbstractNode {

    private XPath m_xpath;

    @XmlAttribute(required = false)
    public void setEval(String eval) {
        // Syntax errors surface while the configuration is bound. getEval returns the expression
        // text, or null when no eval attribute was given.
        m_xpath = DocumentHelper.createXPath(eval);
    }

    public String getEval() {
        if (m_xpath != null) {
            return m_xpath.getText();
        }
        return null;
    }

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = true)
    public List<_Exception> exception;

}
