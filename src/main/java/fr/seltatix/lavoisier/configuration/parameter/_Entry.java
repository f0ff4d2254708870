/*
 * One entry of a parameter or namespace list: an optional key, an optional eval XPath and the
 * element text. The text can be set by JAXB through setPath or by the build helpers.
 */
package fr.seltatix.lavoisier.configuration.parameter;

import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Entry {

    private XPath m_xpath;

    @XmlAttribute(required = false)
    public void setEval(String eval) {
        m_xpath = DocumentHelper.createXPath(eval);
    }

    public String getEval() {
        if (m_xpath != null) {
            return m_xpath.getText();
        }
        return null;
    }

    @XmlAttribute(required = false)
    public String key;

    private String default_value;

    @XmlValue
    public void setPath(String _default_value) {
        // Empty text becomes null, so getPath returns null for an element with no content.
        if ("".equals(_default_value)) {
            this.default_value = null;
        } else {
            this.default_value = _default_value;
        }
    }
    public String getPath() {
        return this.default_value;
    }

    /**
     * Fluent setter used outside binding. Unlike setPath, it stores an empty value as is, and it
     * leaves eval untouched.
     */
    public _Entry build(String key, String value) {
        this.key = key;
        this.default_value = value;
        return this;
    }

    public _Entry build(String key, Xml value) throws Exception {
        this.key = key;
        // Stores the string form of the Xml value. If getString throws, the exception propagates
        // and key has already been assigned.
        this.default_value = value.getString();
        return this;
    }

}
