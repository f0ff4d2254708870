package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.EngineProperty;
import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.configuration.adaptor._Authenticator;
import fr.seltatix.lavoisier.configuration.parameter._Parameter;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.factory.ParameterValueFactory;
import fr.seltatix.lavoisier.engine.jmx.MBeanRegistry;
import fr.seltatix.lavoisier.engine.jmx.ThreadPool;
import fr.seltatix.lavoisier.engine.jmx.ThreadPoolMBean;
import fr.seltatix.lavoisier.engine.task.CacheRefreshTask;
import fr.seltatix.lavoisier.engine.view.ViewAbstract;
import fr.seltatix.lavoisier.engine.view.ViewCached;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ExecutionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.UserException;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Lavoisier engine.
 */
public class Engine
{
    /**
     * Set by createInstance, and reset to null if its init fails. getInstance throws while it
     * is null.
     */
    private static Engine _instance;
    private static Logger s_logger = Logger.getLogger(Engine.class.getName());


    private _Configuration m_configuration;
    private ContainerRegistry m_containers;
    private ThreadPoolExecutor m_refreshExecutor;


    /**
     * Create unique instance of engine, according to configuration.
     *
     * @param config parsed configuration to use
     * @return the unique instance of engine according to configuration.
     * @throws ConfigurationException if configuration is malformed
     */
    public static Engine createInstance(_Configuration config) throws ConfigurationException, InterruptedException
    {
        if (_instance != null)
            throw new RuntimeException("Singleton already initialized: "+ Engine.class.getName());
        // Assigned before init runs, so getInstance already returns this engine while views are
        // being built.
        _instance = new Engine();
        try
        {
            _instance.init(config);
        }
        catch (ConfigurationException | RuntimeException e)
        {
            _instance = null;
            throw e;
        }
        return _instance;
    }

    /**
     * Return the unique instance of engine.
     *
     * @return The engine corresponding to configuration
     */
    public static Engine getInstance()
    {
        if (_instance == null)
            throw new RuntimeException("Singleton not initialized yet: "+ Engine.class.getName());
        return _instance;
    }


    // //////////////////////////////////////////////////////
    // Initializations
    // //////////////////////////////////////////////////////

    /**
     * Initialization.
     *
     * @param config parsed configuration to use
     * @throws ConfigurationException if configuration is malformed
     */
    public void init(_Configuration config) throws ConfigurationException
    {
        m_configuration = config;

        // The pool size comes from CACHE_THREADS. newFixedThreadPool returns a ThreadPoolExecutor
        // with an unbounded queue, so submissions are rejected only after shutdown.
        int cacheThreads = EngineProperty.CACHE_THREADS.getInteger();
        m_refreshExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(cacheThreads);

        // The executor must exist before the registry, because views receive this engine while it
        // is built.
        m_containers = new ContainerRegistry(this, config);

        // MBeans are registered before notifyCreated, so every view and its MBean exist before any
        // cached view is notified.
        MBeanRegistry.init(m_containers);

        m_containers.notifyCreated();
    }

    /**
     * Shutdown the engine.
     *
     * CAUTION ! This method should be called ONLY IF APPLICATION STOPS !
     */
    public void stopEngine()
    {
        boolean finished;
        // shutdown refuses new refresh tasks but lets queued ones run. The wait happens only if
        // some task is active at this moment.
        m_refreshExecutor.shutdown();
        if (m_refreshExecutor.getActiveCount() > 0)
        {
            s_logger.log(Level.INFO, "Waiting for cache refreshing processes to finish...");
            try
            {
                // This waits at most 30 seconds. On timeout, running tasks are not cancelled, and
                // the views are shut down anyway.
                finished = m_refreshExecutor.awaitTermination(30, TimeUnit.SECONDS);
                if (finished)
                    s_logger.log(Level.INFO, "All the cache refreshing processes have been finished");
                else
                    s_logger.log(Level.WARNING, "Some cache refreshing processes have been interrupted because timeout occurred");
            }
            catch (InterruptedException e)
            {
                s_logger.log(Level.WARNING, "Lavoisier shutdown process has been interrupted !", e);
            }
        }

        // Destroy all views with their associated adaptors
        for (ViewAbstract view : m_containers.getViews().values())
            view.shutdown();

        // MBeans are removed only after every view has been shut down.
        MBeanRegistry.destroy(m_containers);

    }


    // ////////////////////////////////////////////////
    // Boolean methods
    // ////////////////////////////////////////////////

    /**
     * Get the authenticators section ID associated with given view.
     *
     * @param viewId the view to process
     * @return the target authenticators section ID
     * @throws ConfigurationException
     */
    public String getAuthenticatorsId(String viewId) throws ConfigurationException
    {
        // This reads the parsed configuration, not the registry.
        _View view = m_configuration.getView(viewId);
        if (view != null)
            return view.authenticators;
        throw new ConfigurationException("View not declared: "+ viewId);
    }

    /**
     * Get the list of authenticators from given authenticators section ID.
     *
     * @param authenticatorsId the authenticators section ID to process
     * @return the list of authenticators
     * @throws ConfigurationException
     */
  public Map<String, Authenticator> getAuthenticators(String authenticatorsId) throws ConfigurationException
    {
        return m_containers.getAuthenticators(authenticatorsId);
    }

    /**
     * Get the (static) parameters to use for given authenticator.
     * <br/>
     * Parameter evaluation is managed the same as adapter parameters.
     *
     * @param authenticatorsId the authenticators section ID to process
     * @param authenticator object to access filters on HTTP request
     * @return the parameter values
     * @throws ConfigurationException contains parameter declaration
     */
  public ParameterValue[] getAuthenticatorParameters(String authenticatorsId, Authenticator authenticator) throws ConfigurationException
  {
      Map<Class<? extends Authenticator>,_Authenticator> configs = m_containers.getAuthenticatorConfigs(authenticatorsId);

      // Looked up by the exact runtime class, as the registry keyed it. The authenticator must
      // come from the same section, or the lookup yields null.
      List<_Parameter> parameters = configs.get(authenticator.getClass()).parameter;
      // When no parameters are declared, the result is an empty array, never null.
      if (parameters == null)
          return new ParameterValue[0];

      // A fresh Request is used, so these values never depend on the incoming HTTP request.
      EvalXPathContext evalContext = new EvalXPathContext(authenticatorsId, null, m_containers.getViews(), new Request(), null);
      ParameterValueFactory factory = new ParameterValueFactory(evalContext);
      return factory.createParameterValues(parameters);
  }

  /**
     * Check if given HTTP user is authorized to access view.
     *
     * @param authenticatorsId the authenticators section ID to process
     * @param authenticator object to access filters on HTTP request
     * @param viewId the view to process
     * @param httpRequest the user request
     * @return true if and only if user is authorized to access view
     */
    public boolean isAuthorized(String authenticatorsId, Authenticator authenticator, String viewId, HTTPRequest httpRequest) throws ConfigurationException
    {
        Map<Class<? extends Authenticator>,_Authenticator> configs = m_containers.getAuthenticatorConfigs(authenticatorsId);

        String xpath = configs.get(authenticator.getClass()).getAuthorized();
        // Without an authorized expression, every user may access the view.
        if (xpath == null)
        	return true;

        // The view is resolved only when there is an expression to evaluate, so an undeclared view
        // throws only in that case.
        ViewAbstract view = m_containers.getView(viewId);
        Request request = view.getRequest(httpRequest);
        EvalXPathContext evalContext = view.createEvalXPathContext(request);
        // the expression reads the id of the authenticated user as $user
        evalContext.addVariable("user", httpRequest.getUser().getUserID());

        return evalContext.isTrue(xpath);
    }


    // ////////////////////////////////////////////////
    // Execution methods
    // ////////////////////////////////////////////////

    /**
     * Get the last modification date of given view for user's request.
     *
     * @param viewId         the view to process
     * @param httpRequest    user request
     * @return the last modification date of view result, or 0 if unknown.
     */
    public long getLastModified(String viewId, HTTPRequest httpRequest)
    {
    	try
    	{
	        ViewAbstract view = m_containers.getView(viewId);
	        Request request = view.getRequest(httpRequest);
	        return view.getLastModified(request);
    	}
    	catch (ConfigurationException e)
    	{
    		// An undeclared view reports 0, meaning unknown. Exceptions from the view itself
    		// propagate.
    		return 0;
    	}
    }

    /**
     * Initialize processing for given view with user's request.
     * <p/>
     * The result of processing will be streamed to the given output stream,
     * and not keep in memory.
     * <p/>
     * CAUTION! The caller to this method should set the http header accordingly
     * to format (most of the times, "Content-type") before calling this method.
     *
     * @param result cursor providing processed data.
     * @param viewId         the view to process
     * @param httpRequest    user request
     * @throws InitializationException anything exceptional making the processing impossible
     * @throws ConfigurationException  anything wrong in configuration
     * @throws ExecutionException      anything wrong while processing the data
     * @throws UserException           anything wrong with given user parameters
     */
    public void execute(Result result, String viewId, HTTPRequest httpRequest)
            throws InitializationException, ConfigurationException, ExecutionException, UserException
    {
        ViewAbstract view = m_containers.getView(viewId);
        Request request = view.getRequest(httpRequest);

        // The "accept" query parameter selects the format. When it is absent, null is passed and
        // getRenderer uses its empty-key lookup.
        String accept = httpRequest.getQuery().getProperty("accept");
        // The renderer is resolved before writing, so an unsupported format fails before any
        // output is produced.
        Renderer renderer = m_containers.getRenderer(accept);

        view.writeToOutputStream(result, request, renderer);
    }


    public ThreadPoolMBean getThreadPoolMBean()
    {
        // A new wrapper is created on each call, around the same executor.
        return new ThreadPool(m_refreshExecutor);
    }


    public _Configuration getConfiguration()
    {
        return m_configuration;
    }


    // //////////////////////////////////////////////////////
    // Cache management
    // //////////////////////////////////////////////////////


    public Map<String, ViewAbstract> getViews()
    {
        return m_containers.getViews();
    }

    public Map<String, ViewDependency> getViewsCached()
    {
        return m_containers.getViewsCached();
    }

    /**
     * Reserve a cache refreshing process.
     * <p/>
     * Called by triggers adaptors when they detect that cache is out-of-date.
     *
     * @param view the view which owns the cache to be refreshed.
     * @see ViewCached#lock()
     */
    public void triggerRefresh(ViewCached view)
    {
        // A trigger that fires while the views are still being created is dropped: the view can
        // not run before the engine holds them.
        if (m_containers == null)
            return;
        // lock() returning false means a refresh is already reserved for this view, so the trigger
        // is dropped instead of queued twice.
        if (view.lock())
        {
            Runnable task = new CacheRefreshTask(view);
            try
            {
                m_refreshExecutor.execute(task);
            }
            catch (RejectedExecutionException e)
            {
                s_logger.log(Level.WARNING, "Rejected refresh trigger for view: " + view.getName(), e);
            }
        }
        else
        {
            s_logger.log(Level.INFO, "Ignoring refresh trigger because cache is already been refreshed for view: " + view.getName());
        }
    }

    /**
     * Notify engine that given view has been refreshed.
     *
     * @param view The name of the refreshed cache
     * @throws ConfigurationException
     */
    public void notify(String view) throws ConfigurationException, UserException
    {
    	ViewAbstract v = m_containers.getView(view);

    	if (v instanceof ViewCached)
    	{
    		((ViewCached)v).notifyNotified();
    	}
    	else
    	{
    		// Only cached views accept refresh notifications.
    		throw new UserException("View is not cached: "+ view);
    	}
    }

}
