/*
 * Named variable with an optional eval XPath, and its element text as the value.
 */
package fr.seltatix.lavoisier.configuration.parameter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Variable {

    private XPath m_xpath;

    @XmlAttribute(required = false)
    public void setEval(String eval) {
        // Compiled on binding, so bad syntax fails while the configuration is read. getEval
        // returns the source text, or null when unset.
        m_xpath = DocumentHelper.createXPath(eval);
    }

    public String getEval() {
        if (m_xpath != null) {
            return m_xpath.getText();
        }
        return null;
    }

    @XmlAttribute(required = true)
    public String name;

    private String value;

    @XmlValue
    public void setValue(String _value) {
        // Empty text is stored as null, so getValue returns null for an element with no content.
        if ("".equals(_value)) {
            this.value = null;
        } else {
            this.value = _value;
        }
    }

    public String getValue() {
        return this.value;
    }

}
