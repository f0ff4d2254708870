package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration._AbstractNode;
import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.configuration.parameter._Entry;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.ChainBuilder;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusAdaptorFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusMBean;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.AuthenticationException;
import fr.seltatix.lavoisier.interfaces.error.AuthorizationException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.parameter.factory.ViewSourceFactory;
import fr.seltatix.lavoisier.parameter.source.ListSource;
import fr.seltatix.lavoisier.xml.View;

import java.util.List;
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
    * Returns this so the caller can chain the call. A view without an authorized section is open
    * to everyone, including anonymous callers. With such a section, null userIds gives
    * AuthenticationException, and a list with no authorized id gives AuthorizationException.
    */
   public ViewAbstract throwIfNotAuthorized(String[] userIds, String path, Element request) throws ConfigurationException, AuthorizationException, AuthenticationException
   {
   	if (m_config.authorized == null)
   	{
   		// no authorizations to check
   		return this;
   	}
		if (userIds != null)
		{
	   	ViewSourceFactory sourceFactory = new ViewSourceFactory(
				m_namespaces,
				m_config.path_template,
				path,
				request,
				m_engine.getViews(),
				m_config.getInfo());

			// The allowed users come from the authorized path/eval plus one scalar for each entry.
			ListSource list = sourceFactory.createList(m_config.authorized.getPath(), m_config.authorized.getEval());
			if (m_config.authorized.entry != null)
			{
				for (_Entry entry : m_config.authorized.entry)
				{
					list.add(sourceFactory.createScalar(entry.getPath(), entry.getEval()));
				}
			}
			List<String> authorized = list.getParameterValue("authorized").getStringList();
			// Access is granted when any one of the caller's ids is in the list.
			for (String u : userIds)
			{
				if (authorized.contains(u))
					return this;
			}
			throw new AuthorizationException("You are not authorized to access view: " + m_config.name);
		}
		throw new AuthenticationException("You must be authenticated to access view: " + m_config.name);
	}
	
   public abstract void writeToXMLEventHandler(XMLEventHandler out, String path, Element request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException;

   public abstract void writeToOutputStream(Result out, String path, Element request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException;
   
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
    * The adaptors are added in this order: serializer, processors, then the status adaptor
    * factory.
    */
   ChainBuilder createBuilder(ViewStatusUpdate status, String path, Element request) throws ConfigurationException
   {
   	ViewSourceFactory sourceFactory = new ViewSourceFactory(
   			m_namespaces,
			m_config.path_template,
			path, 
			request,
			m_engine.getViews(),
			m_config.getInfo());
   	
   	ChainBuilder builder = new ChainBuilder(
   			m_config.name,
			m_config.connector, 
			sourceFactory);
   	
   	// serializer adaptor
   	if (m_config.serializer != null)
   	{
   		builder.addSerializer(m_config.serializer);
   	}
   	
   	// processor adaptors
   	if (m_config.processors != null && m_config.processors.processor != null)
   	{
			for (_AbstractNode n : m_config.processors.processor)
			{
				if (n instanceof _Processor)
				{
					builder.addProcessor((_Processor)n);
				}
				else
				{
					throw new RuntimeException("[INTERNAL ERROR] Unexpected type: " + n.getClass().getSimpleName());
				}
			}
   	}
   	
   	builder.addAdaptorFactory(new ViewStatusAdaptorFactory(status));
   	
		return builder;
   }
   
   /**
    * Post-processors are added before the renderer and as optional. A null renderer adds no
    * rendering step.
    */
   protected void updateBuilder(ChainBuilder builder, Renderer renderer) throws InitializationException, ConfigurationException
   {
   	if (m_postProcessor != null)
   		m_postProcessor.addProcessorsOptional(builder);
   	
    // renderer adaptor
    if (renderer != null)
    {
    	builder.addRenderer(renderer, m_config);
    }
   }
}
