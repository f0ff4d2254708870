/*
 * Configuration element for an authenticator adaptor, accepting only Authenticator
 * implementations. It has an optional authorized XPath expression that is compiled when set and
 * returned as its source text.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;

import javax.xml.bind.annotation.XmlAttribute;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;

@SuppressWarnings("unused")
public class _Authenticator extends _AbstractAdaptor<Authenticator> {

    private XPath authorized;

    @XmlAttribute(required = false)
    public void setAuthorized(String authorized) {
        // Compiling at bind time makes bad syntax fail while the configuration is read.
        // getAuthorized returns null when the attribute was never set.
        this.authorized = DocumentHelper.createXPath(authorized);
    }
    public String getAuthorized() {
        if (authorized != null) {
            return authorized.getText();
        }
        return null;
    }

    @Override
    protected Class<Authenticator> getSupportedInterface() {
        return Authenticator.class;
    }

}
