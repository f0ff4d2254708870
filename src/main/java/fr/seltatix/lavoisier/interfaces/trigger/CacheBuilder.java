package fr.seltatix.lavoisier.interfaces.trigger;

/**
 * What a trigger sees of the cached view it refreshes.
 */
public interface CacheBuilder
{
    public void triggerRefresh();

    public void register(ViewEventType type, ViewEventCallback callback);

    public void unregister(ViewEventType type, ViewEventCallback callback);

    /**
     * Calls back when the view viewId has been refreshed.
     */
    public void registerDependencyRefreshed(String viewId, ViewEventCallback callback);

    public void unregisterDependencyRefreshed(String viewId, ViewEventCallback callback);
}
