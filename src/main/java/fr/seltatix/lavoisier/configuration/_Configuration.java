/*
 * Root of the configuration model, bound with JAXB to the config element, with loaders that build
 * it from XML. load and loadFromResources open a configuration, an optional stylesheet and an
 * optional properties file. The private process method runs stage 0 (0-xinclude.xsl) with the
 * VERSION parameter and then Preprocessor.process up to LAST_STEP. load then unmarshals the result
 * against the schema. merge builds a configuration from validated module plans instead. load and
 * merge both end in effective, which visits the tree, creating the renderers in the process
 * override, and registers a marshalled copy in DocumentMap. loadEffectiveConfig binds an already
 * processed file with no stages and no schema. The getters filter containers by class.
 */
package fr.seltatix.lavoisier.configuration;

import fr.seltatix.lavoisier.configuration.root._AbstractContainer;
import fr.seltatix.lavoisier.configuration.root._Authenticators;
import fr.seltatix.lavoisier.configuration.root._AuthenticatorsList;
import fr.seltatix.lavoisier.configuration.root._PostProcessors;
import fr.seltatix.lavoisier.configuration.root._PostProcessorsList;
import fr.seltatix.lavoisier.configuration.root._Scala;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.configuration.root._ViewTemplate;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.helpers.PropertiesLoader;
import fr.seltatix.lavoisier.helpers.XSLErrorListener;
import fr.seltatix.lavoisier.helpers.validation.ConfigurationExceptionBuilder;
import fr.seltatix.lavoisier.helpers.validation.JarResourceResolver;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Element;
import org.dom4j.io.SAXContentHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/***********************************************************************************************
 * Configuration root element.
 * The attributes are shared in all configuration file.
 ***********************************************************************************************/

@XmlRootElement(name = "config", namespace = _AbstractNode.NS)
public class _Configuration extends _AbstractNode
{

    /**
     * System property read when no configuration path is given; without it the default is
     * lavoisier-config.xml.
     */
    public static final String PROPERTY_CONFIGURATION = "lavoisier.configuration";
	/**
	 * Passing this step makes Preprocessor.process run every stage, through 10-template.xsl.
	 */
	public static final int LAST_STEP = 10;
	/**
	 * Passed as the version parameter of stage 0, and set directly on configurations built by
	 * merge.
	 */
	public static final int VERSION = 16;

    /**
     * Keeps 4 when the attribute is absent, because JAXB leaves the field initializer in place.
     */
    @XmlAttribute(required=false)
    public Integer maxSimultaneousRefresh = 4;

    @XmlAttribute(required=true)
    public Integer version;

    /**
     * Each child element name selects a container subclass; the list keeps document order, which
     * the getters preserve.
     */
    @XmlElements({ @XmlElement(namespace = NS, name = "scala", type = _Scala.class),
                   @XmlElement(namespace = NS, name = "authenticators", type = _Authenticators.class),
                   @XmlElement(namespace = NS, name = "processors", type = _PostProcessors.class),
                   @XmlElement(namespace = NS, name = "view-template", type = _ViewTemplate.class),
                   @XmlElement(namespace = NS, name = "view", type = _View.class) })
    public List<_AbstractContainer> containers;

    /**
     * Private and unannotated, so it is bound neither by JAXB (which binds public members by
     * default) nor walked by visit, which reads only public fields; the process override fills it.
     */
    private List<Renderer> renderers;

	/**
	 * Function loadEffectiveConfig
	 * 
	 * @param effectiveConfig
	 * @return _Configuration
	 */
	public static _Configuration loadEffectiveConfig(File effectiveConfig)
			throws Exception {
		// The properties file sits beside the configuration, for example /x/app.xml gives
		// /x/app.properties.
		String propertiesPath = effectiveConfig.getAbsolutePath().replaceFirst("\\.xml$", ".properties");
		InputStream propertiesStream = InputStreamFactory.openFileIfAvailable(propertiesPath);
		PropertiesLoader.init(propertiesStream);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(effectiveConfig);
		
		// No schema is set and no stage runs, so the file must already be effective output; unlike
		// load, nothing is registered in DocumentMap.
		final Unmarshaller u = JAXBContext.newInstance(_Configuration.class).createUnmarshaller();
		final _Configuration config = (_Configuration) u.unmarshal(doc);
		// The visit starts with no view id and is what creates the renderers.
		config.visit(null);
		return config;
	}

	/**
	 * Function load
	 * 
	 * @param configurationDOM4J
	 * @return _Configuration
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	public static _Configuration load(Element configurationDOM4J)
			throws ConfigurationException, FileNotFoundException {
		// The dom4j element is serialised to UTF-8 and parsed again, with no user stylesheet and
		// no properties.
		InputStream configuration = new ByteArrayInputStream(configurationDOM4J
				.asXML().getBytes(Charset.forName("UTF-8")));
		return load(configuration, null, null);
	}

	/**
	 * Function loadFromResources
	 * 
	 * @return _Configuration
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	public static _Configuration loadFromResources()
			throws ConfigurationException, FileNotFoundException {
		return loadFromResources(null, null, null);
	}

	/**
	 * Function loadFromResources
	 * 
	 * @param configurationPath
	 * @param stylesheetPath
	 * @param propertiesPath
	 * @return _Configuration
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	public static _Configuration loadFromResources(String configurationPath,
			String stylesheetPath, String propertiesPath)
			throws ConfigurationException, FileNotFoundException {
        if (configurationPath == null)
        {
            // Same default as load and process, so all three entry points read the same
            // configuration when given no path.
            configurationPath = System.getProperty(PROPERTY_CONFIGURATION, "lavoisier-config.xml");
        }
		if (stylesheetPath == null)
			stylesheetPath = configurationPath.replaceFirst("\\.xml$", ".xsl");
		if (propertiesPath == null)
			propertiesPath = configurationPath.replaceFirst("\\.xml$",
					".properties");

		// Classpath resources, whereas load(String, ...) opens files; only the configuration is
		// opened with the required variant.
		InputStream configuration = InputStreamFactory
				.openResource(configurationPath);
		InputStream stylesheet = InputStreamFactory
				.openResourceIfAvailable(stylesheetPath);
		InputStream properties = InputStreamFactory
				.openResourceIfAvailable(propertiesPath);
		return load(configuration, stylesheet, properties);
	}

	/**
	 * Function load
	 * 
	 * @return _Configuration
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	public static _Configuration load() throws ConfigurationException,
			FileNotFoundException {
		return load((String) null, null, null);
	}

	/**
	 * Function load
	 * 
	 * @param configurationPath
	 * @param stylesheetPath
	 * @param propertiesPath
	 * @return _Configuration
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	public static _Configuration load(String configurationPath,
			String stylesheetPath, String propertiesPath)
			throws ConfigurationException, FileNotFoundException {
        if (configurationPath == null)
        {
            configurationPath = System.getProperty(PROPERTY_CONFIGURATION, "lavoisier-config.xml");
        }
		if (stylesheetPath == null)
			stylesheetPath = configurationPath.replaceFirst("\\.xml$", ".xsl");
		if (propertiesPath == null)
			propertiesPath = configurationPath.replaceFirst("\\.xml$",
					".properties");

		// The configuration file is opened with the required variant, while the stylesheet and
		// properties use the IfAvailable variants.
		InputStream configuration = InputStreamFactory
				.openFile(configurationPath);
		InputStream stylesheet = InputStreamFactory
				.openFileIfAvailable(stylesheetPath);
		InputStream properties = InputStreamFactory
				.openFileIfAvailable(propertiesPath);
		return load(configuration, stylesheet, properties);
	}

	/**
	 * Function process
	 * 
	 * @param configurationPath
	 * @param stylesheetPath
	 * @param propertiesPath
	 * @param step
	 * @return Document
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	public static Document process(String configurationPath,
			String stylesheetPath, String propertiesPath, int step)
			throws ConfigurationException, FileNotFoundException {
        if (configurationPath == null)
        {
            configurationPath = System.getProperty(PROPERTY_CONFIGURATION, "lavoisier-config.xml");
        }
		if (stylesheetPath == null)
			stylesheetPath = configurationPath.replaceFirst("\\.xml$", ".xsl");
		if (propertiesPath == null)
			propertiesPath = configurationPath.replaceFirst("\\.xml$",
					".properties");
		InputStream configuration = InputStreamFactory
				.openFile(configurationPath);
		InputStream stylesheet = InputStreamFactory
				.openFileIfAvailable(stylesheetPath);
		InputStream properties = InputStreamFactory
				.openFileIfAvailable(propertiesPath);
		
		// The schema is null, so stage 2 skips validation but still registers the user
		// configuration when step is 2 or more.
		return process(configuration, stylesheet, properties, null, step);
	}

	/**
	 * This method allow to transform an XML configuration file into
	 * effectiveConfig
	 * 
	 * @param xml
	 * @param xsl
	 * @param schema
	 * @param propertiesStream
	 * @param step
	 * @return
	 * @throws ConfigurationException
	 */
	private static Document process(InputStream xml, InputStream xsl,
			InputStream propertiesStream, Schema schema, int step)
			throws ConfigurationException {
		try {
			PropertiesLoader.init(propertiesStream);

			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			// Stage 0 is read from the classpath root and runs before any Preprocessor stage.
			InputStream namespaces = Preprocessor.class
					.getResourceAsStream("/0-xinclude.xsl");
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer(new StreamSource(namespaces));
			transformer.setParameter("version", VERSION);
			// As in the later stages, the message of an xsl:message that ends the stage is what
			// gets thrown.
			XSLErrorListener error = new XSLErrorListener();
			transformer.setErrorListener(error);
			try {
				// The raw XML stream is the input of stage 0; its DOM output feeds the numbered
				// stages.
				transformer.transform(new StreamSource(xml), new DOMResult(doc));
			} catch (TransformerException e) {
				throw error.getException();
			}
			return Preprocessor.process(xsl, doc, schema, step);
		} catch (ConfigurationException e) {
			// A ConfigurationException passes through unchanged; any other exception is converted
			// by toConfigurationException.
			throw e;
		} catch (Exception e) {
			throw toConfigurationException(e);
		}
	}

	/**
	 * Function load
	 * 
	 * @param xml
	 * @param xsl
	 * @param propertiesStream
	 * @return _Configuration
	 * @throws ConfigurationException
	 */
	private static _Configuration load(InputStream xml, InputStream xsl,
			InputStream propertiesStream) throws ConfigurationException {
		try {
			// The schema is built anew on each call and used twice: at stage 2 and again when
			// unmarshalling.
			Schema schema = getSchema();

			Document doc = process(xml, xsl, propertiesStream, schema, LAST_STEP);
			
			final JAXBContext context = JAXBContext.newInstance(_Configuration.class);
			final Unmarshaller u = context.createUnmarshaller();
			u.setSchema(schema);
			
			_Configuration config;
			try {
				config = (_Configuration) u
						.unmarshal(doc);
			} catch (UnmarshalException e) {
				throw new ConfigurationExceptionBuilder(schema)
						.getConfigurationException(doc, e);
			}
			// A null result from the unmarshaller is reported as a parse failure instead of being
			// returned.
			if (config == null) {
				throw new ConfigurationException(
						"Failed to parse configuration file");
			}
			return effective(config, context);
		} catch (ConfigurationException e) {
			throw e;
		} catch (Exception e) {
			throw toConfigurationException(e);
		}
	}

	/**
	 * The configuration schema: /schema/schema2.xsd, with the schemas it includes from /schema.
	 */
	public static Schema getSchema() throws SAXException {
		// JarResourceResolver serves the schemas that schema2.xsd includes.
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		factory.setResourceResolver(new JarResourceResolver());

		InputStream stream = _Configuration.class.getResourceAsStream("/schema/schema2.xsd");
		return factory.newSchema(new StreamSource(stream));
	}

	/**
	 * Builds the configuration of an application from the execution plans of its modules: views
	 * documents ({application.xsd}views), post-processors lists and authenticators lists. Each
	 * plan is validated against the schema before it is bound.
	 */
	public static _Configuration merge(List<Document> plans, Schema schema)
			throws ConfigurationException {
		try {
			// The list root classes are registered so that a whole-document unmarshal of those
			// plans yields them.
			final JAXBContext context = JAXBContext.newInstance(_Configuration.class,
					_AuthenticatorsList.class, _PostProcessorsList.class);
			final Unmarshaller u = context.createUnmarshaller();
			_Configuration config = new _Configuration();
			// No config root element is read here, so version is set by hand and containers starts
			// empty.
			config.version = VERSION;
			config.containers = new ArrayList<_AbstractContainer>();
			for (Document plan : plans) {
				try {
					// Each plan is validated before binding; the first invalid plan aborts the
					// whole merge.
					schema.newValidator().validate(new DOMSource(plan));
				} catch (SAXException e) {
					throw new ConfigurationExceptionBuilder(schema)
							.getConfigurationException(plan, e);
				}
				Node root = plan.getDocumentElement();
				// Only the local name is compared; the root namespace is not checked.
				if ("views".equals(root.getLocalName())) {
					// views have no root class of their own: each is bound alone
					for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							// Every element child is bound as a view whatever its name; text and
							// comment nodes are skipped.
							config.containers.add(u.unmarshal(n, _View.class).getValue());
						}
					}
				} else {
					// A root of any other class, or a list with a null entry list, adds nothing.
					Object list = u.unmarshal(plan);
					if (list instanceof _AuthenticatorsList && ((_AuthenticatorsList) list).authenticators != null) {
						config.containers.addAll(((_AuthenticatorsList) list).authenticators);
					} else if (list instanceof _PostProcessorsList && ((_PostProcessorsList) list).processors != null) {
						config.containers.addAll(((_PostProcessorsList) list).processors);
					}
				}
			}
			return effective(config, context);
		} catch (ConfigurationException e) {
			throw e;
		} catch (Exception e) {
			throw toConfigurationException(e);
		}
	}

	private static _Configuration effective(_Configuration config, JAXBContext context)
			throws Exception {
		// The visit runs before marshalling, so the renderers exist by the time the configuration
		// is returned.
		config.visit(null);

		// The SAX content handler collects the marshalled events into a dom4j document.
		final SAXContentHandler dom4j = new SAXContentHandler();
		final Marshaller m = context.createMarshaller();
		m.marshal(config, dom4j);
		DocumentMap.register("!effective_configuration!", dom4j.getDocument());

		return config;
	}

	/**
	 * Function process
	 * 
	 * @param viewId
	 * @throws ConfigurationException
	 */
	@Override
	protected String process(String viewId) throws ConfigurationException {
		// Renderers are rebuilt on each call, one instance for each key in rendererKeys order.
		renderers = new ArrayList<Renderer>();
		for (String key : AdaptorClassLoader.rendererKeys) {
			Class<Adaptor> clazz = AdaptorClassLoader.adaptors.getClass(key);
			try {
				// Needs an accessible no-argument constructor; any failure ends the visit with a
				// ConfigurationException.
				Renderer r = (Renderer) clazz.newInstance();
				renderers.add(r);
			} catch (Exception e) {
				throw new ConfigurationException(e);
			}
		}
		return super.process(viewId);
	}

	/**
	 * Function dump
	 * 
	 * @param out
	 * @throws JAXBException
	 * @throws XMLStreamException
	 */
	public void dump(OutputStream out) throws JAXBException,
			XMLStreamException {
		// This context knows only _Configuration, unlike the one used by merge.
		final JAXBContext context = JAXBContext.newInstance(_Configuration.class);
		Marshaller m = context.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.marshal(this, out);
	}

	/**
	 * Function toString
	 */
	@Override
	public String toString() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			dump(out);
			// Bytes are decoded with the platform default charset.
			return out.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Function getView
	 * 
	 * @param viewId
	 * @return _View
	 */
	public _View getView(String viewId) {
		// Linear scan over a freshly filtered list; the first view with that name wins, and null
		// means none matched.
		for (_View v : getViews()) {
			if (v.name.equals(viewId))
				return v;
		}
		return null;
	}


	/**
	 * Function getScalas
	 * 
	 * @return List<_Scala>
	 */
	public List<_Scala> getScalas() {
		return new ContainerList<_Scala>().getContainers(_Scala.class);
	}

	/**
	 * Function getAuthenticators
	 * 
	 * @return List<_Authenticators>
	 */
	public List<_Authenticators> getAuthenticators() {
		return new ContainerList<_Authenticators>()
				.getContainers(_Authenticators.class);
	}

	/**
	 * Function getProcessors
	 * 
	 * @return List<_PostProcessors>
	 */
	public List<_PostProcessors> getProcessors() {
		return new ContainerList<_PostProcessors>()
				.getContainers(_PostProcessors.class);
	}

	/**
	 * Function getViews
	 * 
	 * @return List<_View>
	 */
	public List<_View> getViews() {
		return new ContainerList<_View>().getContainers(_View.class);
	}

	/**
	 * Class ContainerList
	 */
    final private class ContainerList<T extends _AbstractContainer> {
		/**
		 * isAssignableFrom also keeps subclasses of t; the inner class is non-static so it can
		 * read containers.
		 */
		public List<T> getContainers(Class t) {
			final List<T> list = new ArrayList<T>();
			for (_AbstractContainer c : containers) {
				if (t.isAssignableFrom(c.getClass()))
					list.add((T) c);
			}
			return list;
		}
	}

	/**
	 * Function getRenderers
	 * 
	 * @return List<Renderer>
	 */
	public List<Renderer> getRenderers() {
		// Null until the configuration has been visited.
		return renderers;
	}

	/**
	 * Function toConfigurationException
	 * 
	 * @param e
	 * @return ConfigurationException
	 */
	private static ConfigurationException toConfigurationException(Exception e) {
		// Unwraps one level only: a ConfigurationException nested deeper gets wrapped again.
		if (e.getCause() instanceof ConfigurationException) {
			return (ConfigurationException) e.getCause();
		} else {
			return new ConfigurationException(e);
		}
	}
}
