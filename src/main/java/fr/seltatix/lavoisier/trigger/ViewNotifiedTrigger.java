package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventCallback;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventType;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Map;

/**
 * This adapter triggers cache refresh when view is notified (i.e. when the REST
 * operation 'notify' is invoked with the name of current view as parameter).
 */
public class ViewNotifiedTrigger implements Trigger, ViewEventCallback
{
	private CacheBuilder m_cache;

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return "This adapter triggers cache refresh when view is notified (i.e. when the REST operation 'notify' is invoked with the name of current view as parameter).";
	}
	
	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getUsage()
	 */
	@Override
	public Parameter[] getUsage()
	{
		// Null stands for "no parameters".
		return null;
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#init(java.lang.String, fr.seltatix.lavoisier.interfaces.usage.Configuration)
	 */
	@Override
	public void init(String viewId, Configuration configuration) throws Exception
	{
		// Nothing to do
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#start(fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder)
	 */
	@Override
	public void start(CacheBuilder cache)
	{
		m_cache = cache;
		// The same instance must be passed to unregister() in stop() to remove this callback.
		m_cache.register(ViewEventType.VIEW_NOTIFIED, this);
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#stop()
	 */
	@Override
	public void stop()
	{
		// Requires a prior start(), which is where m_cache is set.
		m_cache.unregister(ViewEventType.VIEW_NOTIFIED, this);
		m_cache = null;
	}

	@Override
	public void run(String dependency, long lastRefreshDate, Map<String, ViewDependency> views)
	{
		// The arguments are ignored: each VIEW_NOTIFIED event delivered triggers one refresh.
		m_cache.triggerRefresh();
	}
}
