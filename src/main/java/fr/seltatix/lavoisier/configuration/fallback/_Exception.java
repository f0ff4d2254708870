/*
 * One exception case of a fallback: a required exception type name and an optional XPath predicate
 * on the message, compiled when set.
 */
package fr.seltatix.lavoisier.configuration.fallback;

import javax.xml.bind.annotation.XmlAttribute;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Exception {

    @XmlAttribute(required = true)
    public String type;

    private XPath m_predicate_on_message;

    @XmlAttribute(required = false, name="predicate-on-message")
    public void setPredicateOnMessage(String predicate) {
        // The predicate-on-message attribute binds here, and a bad expression fails at bind time.
        // getPredicateOnMessage returns the source text, or null if the attribute is absent.
        m_predicate_on_message = DocumentHelper.createXPath(predicate);
    }
    public String getPredicateOnMessage() {
        if (m_predicate_on_message != null) {
            return m_predicate_on_message.getText();
        }
        return null;
    }

}
