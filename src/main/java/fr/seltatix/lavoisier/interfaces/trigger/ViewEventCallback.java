package fr.seltatix.lavoisier.interfaces.trigger;

import java.util.Map;

/**
 * Called when a view event, or the refresh of a view it depends on, happens.
 */
public interface ViewEventCallback
{
    /**
     * @param dependency the view the event is about
     * @param lastRefreshDate the last refresh date of the view whose trigger is called
     * @param views the views that can be depended on, by name
     */
    public void run(String dependency, long lastRefreshDate, Map<String, ViewDependency> views);
}
