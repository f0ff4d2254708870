/*
 * Configuration element for a connector adaptor, accepting only Connector implementations and an
 * optional fallback child.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.configuration.fallback._Fallback;
import fr.seltatix.lavoisier.interfaces.connector.Connector;

import javax.xml.bind.annotation.XmlElement;

@SuppressWarnings("unused")
public class _Connector extends _AbstractAdaptor<Connector> {

    /**
     * Stays null when no fallback element is configured.
     */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Fallback fallback;

    @Override
    protected Class<Connector> getSupportedInterface() {
        return Connector.class;
    }

}
