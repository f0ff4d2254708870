/*
 * Configuration element for a validator adaptor, accepting only Validator implementations. It has
 * an optional disabled XPath expression that is compiled when bound.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.interfaces.validator.Validator;

import javax.xml.bind.annotation.XmlAttribute;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Validator extends _AbstractAdaptor<Validator> {

    private XPath m_disabled;

    @XmlAttribute(required = false)
    public void setDisabled(String disabled) {
        // Compiled on binding, so bad syntax fails while the configuration is read. getDisabled
        // returns the source text, or null when unset.
        m_disabled = DocumentHelper.createXPath(disabled);
    }
    public String getDisabled() {
        if (m_disabled != null) {
            return m_disabled.getText();
        }
        return null;
    }

    @Override
    protected Class<Validator> getSupportedInterface() {
        return Validator.class;
    }
}
