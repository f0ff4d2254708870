package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration.adaptor._Cache;
import fr.seltatix.lavoisier.configuration.adaptor._Connector;
import fr.seltatix.lavoisier.configuration.adaptor._Renderer;
import fr.seltatix.lavoisier.configuration.adaptor._Serializer;
import fr.seltatix.lavoisier.configuration.adaptor._Validator;
import fr.seltatix.lavoisier.configuration.info._Argument;
import fr.seltatix.lavoisier.configuration.info._Info;
import fr.seltatix.lavoisier.configuration.parameter._Variable;
import fr.seltatix.lavoisier.configuration.rendering._Namespace;
import fr.seltatix.lavoisier.configuration.rendering._PreRenderers;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.datatype.Duration;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.dom.DOMDocumentFactory;
import org.w3c.dom.Document;

/**
 * <code>view</code> is the container for all adaptor configurations, so all other <code>ad-hoc</code> node contains
 * <code>id</code> to locate correct configuration in scope of the current view.
 */
public class _View extends _AbstractContainer {

    /** View default name */
    public static final String DEFAULT_NAME = "_default_";

    /** Default factory */
    private static final DocumentFactory DOCUMENT_FACTORY = DOMDocumentFactory.getInstance();

    /** Timeout */
    @XmlAttribute (required = false)
    public Duration timeout = null;

    /** "_authenticators_" adaptors list */
    @XmlAttribute (required = false)
    public String authenticators = _Authenticators.DEFAULT_NAME;

    /** "_post-view_" post-processors list */
    @XmlAttribute (name = "post-processors", required = false)
    public String post_processors = _PostProcessors.DEFAULT_NAME;

    /** View name */
    @XmlID
    @XmlAttribute(required = true)
    public String name;

    /** Holds view file name. */
    @XmlAttribute(name= "_file_", required = false)
    public String _file_;

    /** NS prefix mapping */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Namespace> namespace;

    /** service information */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Info info;

    /** Engine arguments */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Argument> argument;

    /** Engine variables */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Variable> variable;

    /** Connection description */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = true)
    public _Connector connector;

    /** Data serialize description */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Serializer serializer;

    /** Input filtering description */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Validator validator;

    /** <code>processors</code> is the container for all processors description. */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Processors processors;

    /** <code>cache</code> is the container for all cache description. */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Cache cache;

    /** Rendering configuration */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false, name = "pre-renderers")
    public _PreRenderers rendering;

    /** Raw data renderer */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public _Renderers renderers;

    /**
     * {@inheritDoc}
     */
    @Override
    protected String process(String viewId) throws ConfigurationException {
        // The parent processing is still run, but its return value is dropped and the view name is
        // returned in its place.
        super.process(viewId);
        return name;
    }

    /**
     * Build ns prefix registry.
     *
     * @return namespace prefix mapping
     */
    public Map<String, String> getNamespaces() {
        // The result is never null. A view without namespace elements gives an empty map.
        Map<String, String> namespaces;
        namespaces = new HashMap<String, String>();
        if (namespace != null) {
            for (_Namespace ns : namespace) {
                // If a prefix is declared twice, the later declaration overwrites the earlier one.
                namespaces.put(ns.prefix, ns.uri);
            }
        }
        return namespaces;
    }

    /**
     * Get adaptor renderer from type
     *
     * @param type target type
     * @return renderer or null if not defined
     */
    public _Renderer getRenderer(Class<? extends Renderer> type) {
        // With no renderers element, every type resolves to null.
        if (renderers != null) {
            return renderers.getRenderer(type);
        }
        return null;
    }

    /**
     * Get service information
     *
     * @return service information XML DOM element
     *
     * @throws ConfigurationException if marshaller error occurred
     */
    public Element getInfo() throws ConfigurationException {
        // An empty _Info is marshalled when the view has no info element, so the caller always
        // gets a root element.
        _Info metadata = (info != null) ? info : new _Info();
        // The document comes from dom4j's DOM factory, so it is both a W3C Document for JAXB and a
        // dom4j Document. The cast here and the one at the return rely on that.
        Document doc = (Document) DOCUMENT_FACTORY.createDocument();
        try {
            // A new JAXB context is built on every call.
            JAXBContext context = JAXBContext.newInstance(_Info.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.marshal(metadata, doc);
        } catch (JAXBException e) {
            throw new ConfigurationException(e);
        }
        return ((org.dom4j.Document) doc).getRootElement();
    }

}// _View
