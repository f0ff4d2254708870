package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.HTTPRequest;
import fr.seltatix.lavoisier.engine.factory.RequestFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusMBean;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.connector.LastModifiedConnector;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.xml.View;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * Base class of all views. create() chooses the implementation from the view configuration.
 */
public abstract class ViewAbstract implements View
{
	protected Engine m_engine;
	protected _View m_config;
	protected PostProcessor m_postProcessor;
	protected ViewStatusFactory m_statusFactory;
	protected Map<String,String> m_namespaces;

	public static ViewAbstract create(Engine engine, _View config, Map<String,PostProcessor> postProcessors) throws ConfigurationException
	{
		// An unknown or missing post_processors name gives null, and the view then runs without
		// post-processing.
		PostProcessor postProcessor = postProcessors.get(config.post_processors);
		// A cache takes precedence over a timeout. A cached view builds its own inner direct or
		// interruptible view for refreshing.
		if (config.cache != null)
		{
			ViewCached view = new ViewCached(engine, config, postProcessor);
			// Triggers are started only for cached views, once, at creation.
			view.startTriggers();
			return view;
		}

		if (config.timeout != null)
		{
			return new ViewDirectInterruptible(engine, config, postProcessor);
		}
		else
		{
			return new ViewDirect(engine, config, postProcessor);
		}
	}
	
   protected ViewAbstract(Engine engine, _View config, PostProcessor postProcessor)
   {
   	m_engine = engine;
   	m_config = config;
   	m_postProcessor = postProcessor;
   	m_statusFactory = new ViewStatusFactory();
   	m_namespaces = config.getNamespaces();
   }
   
   /**
    * The request of an HTTP call: path, posted and query arguments, then defaults and variables.
    */
   public Request getRequest(HTTPRequest httpRequest) throws ConfigurationException
   {
   	return new RequestFactory(m_config, m_engine.getViews()).create(httpRequest);
   }

   /**
    * The context of the view's expressions for the request.
    */
   public EvalXPathContext createEvalXPathContext(Request request) throws ConfigurationException
   {
   	return new EvalXPathContext(m_config.name, m_namespaces, m_engine.getViews(), request, m_config.getInfo());
   }

   /**
    * The view read by another one (see xml.View), with the path and the posted element given.
    */
   public void writeToXMLEventHandler(XMLEventHandler out, String path, Element request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
   	writeToXMLEventHandler(out, createRequest(path, request));
   }

   /**
    * The request of a call from the engine: the path and the posted element, with the defaults.
    */
   Request createRequest(String path, Element post) throws ConfigurationException
   {
   	return new RequestFactory(m_config, m_engine.getViews()).create(path, post, new HashMap<String,String>());
   }

   public abstract void writeToXMLEventHandler(XMLEventHandler out, Request request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException;

   public abstract void writeToOutputStream(Result out, Request request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException;

   /**
    * The date given by a connector that tells when its data last changed, else 0 (unknown).
    */
   public long getLastModified(Request request) throws ConfigurationException
   {
   	Connector connector = ChainOfAdaptors.newConfiguredInstance(m_config.connector, Connector.class, m_config.name, createEvalXPathContext(request));
   	try
   	{
   		return (connector instanceof LastModifiedConnector) ? ((LastModifiedConnector) connector).getLastModified() : 0;
   	}
   	catch (Exception e)
   	{
   		return 0;
   	}
   }

   /**
    * Stops what runs beside the requests of the view.
    */
   public void shutdown()
   {
   }
   
   public String getName()
   {
   	return m_config.name;
   }
   
   public ViewStatusMBean getViewStatusMBean()
   {
   	return m_statusFactory.m_status;
   }
   
   /**
    * Package-private so that ViewCached can build its refresh chain from its inner direct view.
    * The adaptors are added in this order: connector, serializer, processors; the chain adds the
    * status adaptor after them.
    */
   ChainOfAdaptors createChain(ViewStatusUpdate status, EvalXPathContext context) throws ConfigurationException, InitializationException
   {
   	ChainOfAdaptors chain = new ChainOfAdaptors(
   			m_config.name,
			ChainOfAdaptors.newConfiguredInstance(m_config.connector, Connector.class, m_config.name, context),
			context,
			status);
   	
   	// serializer adaptor
   	if (m_config.serializer != null)
   	{
   		chain.addSerializer(m_config.serializer);
   	}
   	
   	// processor adaptors
   	if (m_config.processors != null && m_config.processors.processor != null)
   	{
			for (Object n : m_config.processors.processor)
			{
				if (n instanceof _Processor)
				{
					chain.addProcessor((_Processor)n);
				}
				else if (n instanceof _E)
				{
					chain.addTemplate((_E)n, false);
				}
				else
				{
					throw new RuntimeException("[INTERNAL ERROR] Unexpected type: " + n.getClass().getSimpleName());
				}
			}
   	}
   	
		return chain;
   }
   
   /**
    * Post-processors are added before the renderer and as optional. A null renderer adds no
    * rendering step.
    */
   protected void updateChain(ChainOfAdaptors chain, Renderer renderer) throws InitializationException, ConfigurationException
   {
   	if (m_postProcessor != null)
   		m_postProcessor.addProcessorsOptional(chain);
   	
    // renderer adaptor
    if (renderer != null)
    {
    	chain.addRenderer(renderer, m_config);
    }
   }
}
