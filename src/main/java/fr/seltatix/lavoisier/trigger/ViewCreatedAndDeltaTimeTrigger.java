package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventCallback;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventType;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Map;

/**
 * This class defines an adapter allowing to refresh a view when and only when the view is created
 * (i.e. at startup) and when time is elapsed.
 * <p>
 * Cache refreshed is not triggered if only one of these conditions is satisfied (unlike when
 * setting two separate triggers).
 */
public class ViewCreatedAndDeltaTimeTrigger implements Trigger, ViewEventCallback {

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
        return "This adapter triggers cache refresh when view is created (i.e. at startup) and delta time is elapsed. Cache refreshed"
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
        // The period is the only configured value. m_cache is assigned in start.
        m_period = DeltaTimeTrigger.getPeriod(configuration);
    }

    /**
     * Starts trigger. Register trigger for "VIEW_CREATED" event.
     */
    @Override
    public void start(final CacheBuilder cache) throws ConfigurationException {
        m_cache = cache;
        // Only VIEW_CREATED is registered, so the time is checked once per creation event. If the
        // period has not elapsed then, this trigger does not refresh later.
        m_cache.register(ViewEventType.VIEW_CREATED, this);
    }

    /**
     * Stops trigger. Unregister trigger for "VIEW_CREATED" event.
     */
    @Override
    public void stop() {
        // start must have run first, otherwise m_cache is null here.
        m_cache.unregister(ViewEventType.VIEW_CREATED, this);
        m_cache = null;
    }

    /**
     * Triggers cache refresh when time difference between last refresh date and current time
     * is greater than delta time period, when a view is created.
     *
     * @param dependency      dependency name
     * @param lastRefreshDate new view last refresh date
     * @param dependencies    dependencies names and dependencies last refresh dates
     */
    public void run(String dependency, long lastRefreshDate, Map<String, ViewDependency> dependencies) {
        // With an 86400000 ms period and a last refresh at 1000, creation triggers a refresh only
        // if the current time is above 86401000. Equal does not count.
        if (System.currentTimeMillis() > lastRefreshDate + m_period) {
            m_cache.triggerRefresh();
        }
    }
}
