/*
 * Namespace declarations: an optional eval XPath compiled when bound, and a list of entries that
 * stays null when no entry child appears.
 */
package fr.seltatix.lavoisier.configuration.info;

import fr.seltatix.lavoisier.configuration._AbstractNode;
import fr.seltatix.lavoisier.configuration.parameter._Entry;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Namespaces extends _AbstractNode {

    private XPath m_xpath;

    @XmlAttribute(required = false)
    public void setEval(String eval) {
        // Bad expression syntax fails at bind time. getEval returns the text, or null when eval is
        // absent.
        m_xpath = DocumentHelper.createXPath(eval);
    }

    public String getEval() {
        if (m_xpath != null) {
            return m_xpath.getText();
        }
        return null;
    }

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd")
    public List<_Entry> entry;
}
