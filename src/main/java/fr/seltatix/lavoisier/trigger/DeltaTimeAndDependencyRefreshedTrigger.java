package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventCallback;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class defines an adapter allowing to refresh a view when and only when time is elapsed
 * and when the cache of dependency views has been refreshed.
 * <p>
 * This adapter triggers cache refresh when the cache of all dependency views has been refreshed
 * (or when the cache of one dependency view has been refreshed, according to the P_ALL parameter value).
 * Cache refresh is not done immediately if time is not elapsed when the cache of dependency views has been refreshed.
 * In this case, cache refresh will be triggered next time the specified dependency views will be refreshed
 * (if time is elapsed then).
 */
public class DeltaTimeAndDependencyRefreshedTrigger implements Trigger, ViewEventCallback {

    /**
     * Set by start and cleared by init and stop; run dereferences it, so events are handled only
     * between start and stop.
     */
    private CacheBuilder m_cache;

    /**
     * Added to a last refresh date and compared with System.currentTimeMillis(), so it is in
     * milliseconds.
     */
    private long m_period;

    // list of names of dependency views that have never been refreshed yet
    private List<String> m_unavailableViews;

    // list of names of dependency views involved in this adapter
    private List<String> m_views;

    // list of names of dependency views where cache has not been refreshed ("refreshed" event not yet triggered)
    private List<String> m_unrefreshedViews;

    private static final Parameter<List<String>> P_VIEWS = Parameter.stringList
        ("views", "Names of the dependency views").setDefault(new ArrayList<String>());

    private static final Parameter<Boolean> P_ALL = Parameter.bool
        ("all", "If true, refresh is triggered when ALL dependency views have been refreshed. Else it is refreshed "
            + "when ANY dependency view has been refreshed.").setDefault(Boolean.FALSE);

    /**
     * Gets the description of the component.
     */
    @Override
    public String getDescription() {
        return "This adapter triggers cache refresh when time is elapsed and the cache of the specified "
            + "dependency views have been refreshed. Cache refresh is not triggered if time is not elapsed when the cache of "
            + "dependency views has been refreshed.In this case, cache refresh will be triggered next time the specified "
            + "dependency views will be refreshed (if time is elapsed then).";
    }

    /**
     * Gets the usage of the component.
     */
    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{
            DeltaTimeTrigger.P_YEARS,
            DeltaTimeTrigger.P_MONTHS,
            DeltaTimeTrigger.P_DAYS,
            DeltaTimeTrigger.P_HOURS,
            DeltaTimeTrigger.P_MINUTES,
            DeltaTimeTrigger.P_SECONDS,
            P_VIEWS,
            P_ALL
        };
    }

    /**
     * Initializes the strategy.
     */
    @Override
    public void init(final String viewId, final Configuration configuration) throws Exception {
        m_cache = null;
        m_period = DeltaTimeTrigger.getPeriod(configuration);
        m_views = P_VIEWS.getValue(configuration);
        // Copied so that removing names as dependencies become available leaves m_views intact for
        // registration and later resets.
        m_unavailableViews = new ArrayList<String>(m_views);
        // A null m_unrefreshedViews selects ANY mode. A list selects ALL mode and shrinks as
        // refreshed events arrive.
        if (P_ALL.getValue(configuration).booleanValue()) {
            m_unrefreshedViews = new ArrayList<String>(m_views);
        } else {
            m_unrefreshedViews = null;
        }
    }

    /**
     * Starts trigger. Register trigger for all dependency views.
     */
    @Override
    public void start(final CacheBuilder cache) {
        m_cache = cache;
        // With an empty view list this trigger registers for nothing, so no refresh is ever
        // triggered.
        for (String v : m_views) {
            m_cache.registerDependencyRefreshed(v, this);
        }
    }

    /**
     * Stops trigger. Unregister trigger for all dependency views.
     */
    @Override
    public void stop() {
        for (String v : m_views) {
            m_cache.unregisterDependencyRefreshed(v, this);
        }
        m_cache = null;
    }

    /**
     * Triggers cache refresh when time is elapsed and the cache of dependency views has been refreshed.
     *
     * @param dependency      dependency name
     * @param views           dependencies names and dependencies last refresh dates
     * @param lastRefreshDate new view last refresh date
     */
    public synchronized void run(String dependency, long lastRefreshDate, Map<String, ViewDependency> views) {
        // update unavailable views
        final List<String> availableViews = new ArrayList<String>();
        // A dependency counts as available once its last refresh date is positive. Names are
        // collected first and removed after the loop, because removing from a list while iterating
        // it throws ConcurrentModificationException.
        for (String unavailable : m_unavailableViews) {
            final ViewDependency vd = views.get(unavailable);
            if (vd.getLastRefreshDate() > 0) {
                availableViews.add(unavailable);
            }
        }
        for (String available : availableViews) {
            m_unavailableViews.remove(available);
        }

        // In both modes, no refresh happens until every dependency has been refreshed at least
        // once.
        if (m_unavailableViews.isEmpty()) {
            if (m_unrefreshedViews != null) {
                // Removes one occurrence, so a name listed twice needs two events. A name already
                // removed is ignored.
                m_unrefreshedViews.remove(dependency);
                if (m_unrefreshedViews.isEmpty()) {
                    // With a 60000 ms period and a last refresh at 1000, a refresh needs a current
                    // time above 61000. If time has not elapsed, the list stays empty, so the next
                    // event from any dependency checks the time again.
                    if (System.currentTimeMillis() > lastRefreshDate + m_period) {
                        // reinit unrefreshed views
                        m_unrefreshedViews.addAll(m_views);
                        m_cache.triggerRefresh();
                    }
                }
            } else if (System.currentTimeMillis() > lastRefreshDate + m_period) {
                m_cache.triggerRefresh();
            }
        }
    }
}
