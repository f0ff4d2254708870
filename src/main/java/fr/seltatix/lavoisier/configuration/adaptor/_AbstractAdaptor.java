/*
 * Base class for configuration elements that name a pluggable adaptor. During processing it looks
 * up the configured type in the shared adaptor registry and checks the resolved class against the
 * interface the subclass declares. On success it rewrites type to the resolved class name, then
 * hands control to the parent node's processing.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.configuration._AbstractNode;
import fr.seltatix.lavoisier.configuration.parameter._Parameter;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public abstract class _AbstractAdaptor<ITF extends Adaptor> extends _AbstractNode {

    @XmlAttribute(required = true)
    public String type;

    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Parameter> parameter;

    @Override
    protected String process(String viewId) throws ConfigurationException {

        // The check runs before super.process. A type whose class does not implement the subclass
        // interface fails with ConfigurationException, and nothing else is processed. On success,
        // type is overwritten with the fully qualified class name, so later reads see that name
        // and not the configured string.
        Class<ITF> supportedItf = getSupportedInterface();
        Class<Adaptor> providedClass = AdaptorClassLoader.adaptors.getClass(type);
        if (!supportedItf.isAssignableFrom(providedClass)) {
            throw new ConfigurationException("Adaptor '" + type + "' is not of expected type: " + supportedItf);
        }
        this.type = providedClass.getName();

        return super.process(viewId);
    }

    /**
     * Each subclass returns the adaptor interface its element accepts, and process checks the
     * resolved class against it.
     */
    protected abstract Class<ITF> getSupportedInterface();

}
