/*
 * Triggers a refresh of this view's cache in response to refresh events from a configured list of
 * other views. start registers this callback for each listed view on the CacheBuilder, and stop
 * unregisters them. run is synchronized. It first waits until every listed view has been refreshed
 * at least once. After that it refreshes on every event in any mode, or, in all mode, only once
 * each listed view has reported a refresh since the previous trigger.
 */
package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventCallback;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This adapter triggers cache refresh when the specified dependency views have
 * been refreshed.
 */
public class DependencyRefreshedTrigger implements Trigger, ViewEventCallback
{
	private static final Parameter<List<String>> P_VIEWS = Parameter.stringList(
		"views",
		"Names of the dependency views")
		.setDefault(new ArrayList<String>());

	private static final Parameter<Boolean> P_ALL = Parameter.bool("all",
		"If true, refresh is triggered when ALL dependency views have been refreshed."
		+ " Else it is refreshed when ANY dependency view has been refreshed.")
		.setDefault(Boolean.FALSE);

	/** Logger */
	private static Logger s_logger = Logger.getLogger(DependencyRefreshedTrigger.class.getName());

	private CacheBuilder m_cache;
	private List<String> m_views;
	/**
	 * Listed views not yet seen with a positive last refresh date; entries are only ever removed,
	 * so once empty this list stays empty.
	 */
	private List<String> m_unavailableViews;
	/**
	 * Views still awaited in all mode, or null in any mode; it is refilled with every listed view
	 * each time a refresh is triggered.
	 */
	private List<String> m_unrefreshedViews;

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return "This adapter triggers cache refresh when the cache of the specified dependency views have been refreshed";
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getUsage()
	 */
	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[] { P_VIEWS, P_ALL };
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#init(java.lang.String, fr.seltatix.lavoisier.interfaces.usage.Configuration)
	 */
	@Override
	public void init(String viewId, Configuration configuration) throws Exception
	{
		m_cache = null;
		m_views = P_VIEWS.getValue(configuration);
		// Copied so that removing entries leaves m_views intact for start and stop.
		m_unavailableViews = new ArrayList<>(m_views);

		Boolean all = P_ALL.getValue(configuration);
		if (all)
		{
			m_unrefreshedViews = new ArrayList<>(m_views);
		}
		else
		{
			m_unrefreshedViews = null;
		}
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#start(fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder)
	 */
	@Override
	public void start(CacheBuilder cache)
	{
		m_cache = cache;
		for(String v : m_views)
		{
			m_cache.registerDependencyRefreshed(v, this);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#stop()
	 */
	@Override
	public void stop()
	{
		for(String v : m_views)
		{
			m_cache.unregisterDependencyRefreshed(v, this);
		}
		m_cache = null;
	}

	@Override
	public synchronized void run(String dependency, long lastRefreshDate, Map<String, ViewDependency> views)
	{
		// The availability pass is skipped when no view map is passed. A listed view missing from
		// the map is logged on every such event and stays unavailable, which blocks triggering.
		if (views != null)
		{
			// Removing dependencies that have been refreshed at least once from list of unavailable views
			ListIterator<String> it = m_unavailableViews.listIterator();
			while(it.hasNext())
			{
				String unavailable = it.next();
				ViewDependency view = views.get(unavailable);
				if (view == null)
				{
					s_logger.severe("View is not declared: "+unavailable);
				}
				else
				{
					if (view.getLastRefreshDate() > 0)
					{
						// Available
						it.remove();
					}
				}
			}
		}

		if(m_unrefreshedViews != null)
		{
			// Example with views A and B in all mode, both available: an event for A leaves [B]
			// and nothing happens. An event for B then empties the list, which is refilled with
			// [A, B] before the refresh is triggered.
			m_unrefreshedViews.remove(dependency);

			if (m_unavailableViews.isEmpty() && m_unrefreshedViews.isEmpty())
			{
				//All views have been refreshed
				m_unrefreshedViews.addAll(m_views);
				m_cache.triggerRefresh();
			}
		}
		else if (m_unavailableViews.isEmpty())
		{
			m_cache.triggerRefresh();
		}
	}
}
