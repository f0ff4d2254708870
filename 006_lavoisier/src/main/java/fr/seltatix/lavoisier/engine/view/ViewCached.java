package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.chaining.Chain;
import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.CacheBuilderImpl;
import fr.seltatix.lavoisier.engine.ChainBuilder;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.factory.ParameterValueFactory;
import fr.seltatix.lavoisier.engine.factory.TriggerFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventType;
import fr.seltatix.lavoisier.parameter.factory.ViewSourceFactory;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Serves reads from the cache through the cache adaptor. refresh() fills the cache by running the
 * inner direct view.
 */
public class ViewCached extends ViewAbstract 
{
   private static Logger s_logger = Logger.getLogger(ViewCached.class.getName());
   
   private ViewAbstract m_viewDirect;
   private CacheBuilderImpl m_cacheBuilder;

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

   protected void startTriggers() throws ConfigurationException
   {
	   	TriggerFactory triggerFactory = new TriggerFactory(m_config.cache);
	   	triggerFactory.registerTriggers(m_cacheBuilder);
   }
   
   /**
    * The request and the views are null here, so reading the cache can depend only on the path
    * template and the path.
    */
   private ChainBuilder createCacheReaderBuilder(String path) throws ConfigurationException
   {
   	ViewSourceFactory sourceFactory = new ViewSourceFactory(
   			m_namespaces,
			m_config.path_template, 
			path,
			null,
			null,
			m_config.getInfo());
   	return new ChainBuilder(
   			m_config.name,
   			m_config.cache, 
   			sourceFactory);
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

   public void writeToXMLEventHandler(XMLEventHandler out, String path, Element request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		ChainBuilder builder = createCacheReaderBuilder(path);
		
	   	// optional post processors
	   	if (m_postProcessor != null)
	   		m_postProcessor.addProcessorsOptional(builder);

		// execute chain
		Chain chain = builder.createAdaptorsChain();
		chain.writeToContentHandler(out);
		
		// Fired only after the chain has completed without an exception.
		notifyAccessed();
	}

   public void writeToOutputStream(Result out, String path, Element request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		ChainBuilder builder = createCacheReaderBuilder(path);
		
	   // renderer adaptor
	   updateBuilder(builder, renderer);
		
		// execute chain
		Chain chain = builder.createAdaptorsChain();
		chain.writeToOutputStream(out);

		notifyAccessed();
	}

   public void refresh()
   {
   	// The null user marks a refresh that is not made for any caller.
   	ViewStatusUpdate status = m_statusFactory.getViewStatusUpdate(null);
   	try
   	{
	   	// A null path and request mean the cache stores the unparameterised view output.
	   	ChainBuilder builder = m_viewDirect.createBuilder(status, null, null);
	   	builder.addCache(m_config.cache);
     	Chain chain = builder.createAdaptorsChain();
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
   	// Reached both after success and after a LavoisierException.
   	m_locked = false;
   }

   /**
    * Builds a new cache adaptor from the configuration on each call. A ConfigurationException is
    * logged and reported as unavailable.
    */
   public boolean isCacheAvailable()
   {
		SimpleCache cache;
		try
		{
			ViewSourceFactory sourceFactory = new ViewSourceFactory(
					m_namespaces,
					null, 
					null,
					null, 
					null,
					m_config.getInfo());
			
			ParameterValue[] parameters = new ParameterValueFactory(sourceFactory).createParameterValues(m_config.cache.parameter);
			Class<Adaptor> cacheClass = (Class<Adaptor>)AdaptorClassLoader.adaptors.getClass(m_config.cache.type);
	
			AdaptorFactory factory = new AdaptorFactory(cacheClass, parameters);
			cache = (SimpleCache)factory.createAdaptor();
			cache.setViewId(m_config.name);
		}
		catch (ConfigurationException e)
		{
			s_logger.log(Level.WARNING, "Failed to check cache validity for view: " + m_config.name, e);
			return false;
		}
		return cache.isAvailable();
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
