package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration.adaptor._Trigger;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.CacheBuilderImpl;
import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.TriggerLink;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusRWMode;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.connector.ShutdownConnector;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventType;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves reads from the cache through the cache adaptor. refresh() fills the cache by running the
 * inner direct view; a read finds the cache filled first when it is not available yet.
 */
public class ViewCached extends ViewAbstract implements ViewDependency
{
   private static Logger s_logger = Logger.getLogger(ViewCached.class.getName());
   
   private ViewAbstract m_viewDirect;
   private CacheBuilderImpl m_cacheBuilder;
   private List<TriggerLink> m_triggers = new ArrayList<TriggerLink>();

   private boolean m_locked;
   private long m_lastRefreshDate;
   
   protected ViewCached(Engine engine, _View config, PostProcessor postProcessor)
   {
   	super(engine, config, postProcessor);
   	if (config.timeout != null)
   	{
   		m_viewDirect = new ViewDirectInterruptible(engine, config, postProcessor);
   	}
   	else
   	{
   		m_viewDirect = new ViewDirect(engine, config, postProcessor);
   	}
   	m_cacheBuilder = new CacheBuilderImpl(engine, this);
   	m_locked = false;
   	m_lastRefreshDate = 0;
   }

   /**
    * Each trigger is linked to the cache builder of the view. The views are not known yet, so the
    * parameters of the triggers can not read them.
    */
   protected void startTriggers() throws ConfigurationException
   {
   	if (m_config.cache.trigger != null)
   	{
   		EvalXPathContext context = new EvalXPathContext(m_config.name, m_namespaces, null, new Request(), m_config.getInfo());
   		for (_Trigger t : m_config.cache.trigger)
   		{
   			Trigger trigger = ChainOfAdaptors.newConfiguredInstance(t, Trigger.class, m_config.name, context);
   			m_triggers.add(new TriggerLink(trigger, t, m_cacheBuilder));
   		}
   	}
   }
   
   @Override
   public void shutdown()
   {
   	for (TriggerLink trigger : m_triggers)
   		trigger.destroy();
   	// A cache that holds resources (a database) releases them
   	try
   	{
   		EvalXPathContext context = new EvalXPathContext(m_config.name, m_namespaces, null, new Request(), m_config.getInfo());
   		Connector cache = ChainOfAdaptors.newConfiguredInstance(m_config.cache, Connector.class, m_config.name, context);
   		if (cache instanceof ShutdownConnector)
   			((ShutdownConnector) cache).shutdown();
   	}
   	catch (Exception e)
   	{
   		s_logger.log(Level.WARNING, "Failed to shut down the cache of view: " + m_config.name, e);
   	}
   }
   
   /**
    * The cache adaptor reads the cache; its parameters may read the request (e.g. the path).
    */
   private ChainOfAdaptors createCacheReaderChain(Request request) throws ConfigurationException
   {
   	if (!isCacheAvailable() && lock())
   		refresh();
   	EvalXPathContext context = createEvalXPathContext(request);
   	return new ChainOfAdaptors(
   			m_config.name,
   			ChainOfAdaptors.newConfiguredInstance(m_config.cache, Connector.class, m_config.name, context),
   			context,
   			null);
   }
   
   /**
    * Synchronized test-and-set. It returns false while a refresh holds the lock, and only
    * refresh() releases it.
    */
   public synchronized boolean lock()
   {
   	if (m_locked)
   		return false;
   	
   	m_locked = true;
   	return true;
   }

   public void writeToXMLEventHandler(XMLEventHandler out, Request request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		ChainOfAdaptors chain = createCacheReaderChain(request);
		
	   	// optional post processors
	   	if (m_postProcessor != null)
	   		m_postProcessor.addProcessorsOptional(chain);

		// execute chain
		chain.writeToContentHandler(out);
		
		// Fired only after the chain has completed without an exception.
		notifyAccessed();
	}

   public void writeToOutputStream(Result out, Request request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		ChainOfAdaptors chain = createCacheReaderChain(request);
		
	   // renderer adaptor
	   updateChain(chain, renderer);
		
		// execute chain
		chain.writeToOutputStream(out);

		notifyAccessed();
	}

   public void refresh()
   {
   	// The request without user marks a refresh that is not made for any caller.
   	ViewStatusUpdate status = m_statusFactory.getViewStatusUpdate(new Request(), ViewStatusRWMode.WRITE);
   	try
   	{
	   	// No path and no posted data: the cache stores the view output with the default arguments.
	   	Request request = m_viewDirect.createRequest(null, null);
	   	ChainOfAdaptors chain = m_viewDirect.createChain(status, m_viewDirect.createEvalXPathContext(request));
	   	chain.addCache(m_config.cache);
     	chain.writeToCache();
     	status.end();
     	
     	// refresh date
     	m_lastRefreshDate = System.currentTimeMillis();
     	
     	// log info
     	s_logger.info("Cache has been refresh for view: " + m_config.name);
     	
     	// notify dependencies
     	CacheBuilderImpl.invokeDependencyRefreshedCallback(m_config.name);
   	}
   	catch (LavoisierException e)
   	{
   		// A failed refresh is logged and recorded in the status, not thrown. The lock below is
   		// still released.
   		e.setViewId(m_config.name);
   		status.end(e);
   		s_logger.log(Level.WARNING, "Failed to refresh cache for view: " + m_config.name, e);
   	}
   	finally
   	{
   		// Reached after success and after any failure.
   		synchronized (this) { m_locked = false; }
   	}
   }

   /**
    * Builds a new cache adaptor from the configuration on each call: the cache is available when
    * it has been refreshed. A ConfigurationException is logged and reported as unavailable.
    */
   public boolean isCacheAvailable()
   {
		SimpleCache cache;
		try
		{
			EvalXPathContext context = new EvalXPathContext(m_config.name, m_namespaces, null, new Request(), m_config.getInfo());
			cache = ChainOfAdaptors.newConfiguredInstance(m_config.cache, SimpleCache.class, m_config.name, context);
			cache.setViewId(m_config.name);
		}
		catch (ConfigurationException e)
		{
			s_logger.log(Level.WARNING, "Failed to check cache validity for view: " + m_config.name, e);
			return false;
		}
		return cache.getLastRefreshDate() > 0;
	}

   @Override
   public long getLastModified(Request request)
   {
   	return m_lastRefreshDate;
   }
   
   public long getLastRefreshDate()
   {
   	return m_lastRefreshDate;
   }

   public void notifyCreated()
   {
   	m_cacheBuilder.invokeCallbacks(ViewEventType.VIEW_CREATED);
   }
   
   public void notifyNotified()
   {
   	m_cacheBuilder.invokeCallbacks(ViewEventType.VIEW_NOTIFIED);
   }
   
   public void notifyAccessed()
   {
   	m_cacheBuilder.invokeCallbacks(ViewEventType.VIEW_ACCESSED);
   }
}
