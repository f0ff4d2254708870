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
 * This class defines an adapter allowing to refresh a view when and only when time is elapsed
 * and when the view is accessed.
 * <p>
 * Cache refreshed is not triggered if only one of these conditions is satisfied (unlike when
 * setting two separate triggers).
 */
public class DeltaTimeAndViewAccessedTrigger implements Trigger, ViewEventCallback {

    /**
     * Lavoisier cache builder (connector API).
     */
    private CacheBuilder m_cache;

    /**
     * Delta time period (ms).
     */
    private long m_period;

    /**
     * Gets the description of the component.
     */
    @Override
    public String getDescription() {
        return "This adapter triggers cache refresh when time is elapsed and the view is accessed. Cache refreshed"
                + " is not triggered if only one of these conditions is satisfied (unlike when setting two separate triggers).";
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
                DeltaTimeTrigger.P_SECONDS};
    }

    /**
     * Initializes the strategy.
     */
    @Override
    public void init(final String viewId, final Configuration configuration) throws Exception {
        // m_cache stays null until start supplies the cache builder.
        m_cache = null;
        m_period = DeltaTimeTrigger.getPeriod(configuration);
    }

    /**
     * Starts trigger. Register trigger for "VIEW_ACCESSED" event.
     */
    @Override
    public void start(final CacheBuilder cache) {
        m_cache = cache;
        // Only view access events reach run, so elapsed time alone never triggers a refresh.
        m_cache.register(ViewEventType.VIEW_ACCESSED, this);
    }

    /**
     * Stops trigger. Unregister trigger for "VIEW_ACCESSED" event.
     */
    @Override
    public void stop() {
        // Unregisters the event that start registered. start must come first, or m_cache is null
        // here.
        m_cache.unregister(ViewEventType.VIEW_ACCESSED, this);
        m_cache = null;
    }

    /**
     * Triggers cache refresh when time difference between last refresh date and current time
     * is greater than delta time period, when a view is accessed.
     *
     * @param dependency      dependency name
     * @param lastRefreshDate new view last refresh date
     * @param dependencies    dependencies names and dependencies last refresh dates
     */
    public void run(String dependency, long lastRefreshDate, Map<String, ViewDependency> dependencies) {
        // The comparison is strict. With a 3600000 ms period and a last refresh at 0, an access at
        // exactly 3600000 does not refresh, but one a millisecond later does.
        if (System.currentTimeMillis() > lastRefreshDate + m_period) {
            m_cache.triggerRefresh();
        }
    }
}
