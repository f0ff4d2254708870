/*
 * Configuration element for a cache adaptor, restricted to SimpleCache implementations. It has an
 * optional time-to-live, an exclusive flag defaulting to false, and a required list of triggers.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.datatype.Duration;

@SuppressWarnings("unused")
public class _Cache extends _AbstractAdaptor<SimpleCache> {

    /**
     * Parsed as an XML Schema duration, and stays null when the attribute is absent.
     */
    @XmlAttribute(required = false)
    public Duration ttl = null;

    @XmlAttribute(required = false)
    public Boolean exclusive = false;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = true)
    public List<_Trigger> trigger;

    @Override
    protected Class<SimpleCache> getSupportedInterface() {
        return SimpleCache.class;
    }

}
