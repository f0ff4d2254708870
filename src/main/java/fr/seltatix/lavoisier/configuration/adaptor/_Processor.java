/*
 * Configuration element for a processor adaptor, accepting only Processor implementations. It
 * holds a required match expression and an optional disabled XPath that is compiled when set. It
 * can also carry an absolute XPath plan, a namespace set and variables bound from child elements.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.configuration.info._Namespaces;
import fr.seltatix.lavoisier.configuration.parameter._Variable;
import fr.seltatix.lavoisier.interfaces.processor.Processor;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Processor extends _AbstractAdaptor<Processor> {

    /**
     * Kept as raw text, unlike disabled, which is compiled into an XPath as soon as it is bound.
     */
    @XmlAttribute(required = true)
    public String match;

    private XPath m_disabled;

    @XmlAttribute(required = false)
    public void setDisabled(String disabled) {
        // A malformed disabled expression fails at bind time. getDisabled returns the source text,
        // or null when the attribute is absent.
        m_disabled = DocumentHelper.createXPath(disabled);
    }
    public String getDisabled() {
        if (m_disabled != null) {
            return m_disabled.getText();
        }
        return null;
    }

    /**
     * Optional child elements, each null when absent from the configuration.
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public XPathAbsolutePlan XPath;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Namespaces namespaces;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Variable> variable;

    @Override
    protected Class<Processor> getSupportedInterface() {
        return Processor.class;
    }

}
