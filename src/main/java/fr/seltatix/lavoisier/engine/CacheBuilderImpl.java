package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.engine.view.ViewCached;
import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventCallback;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventType;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * What the triggers of a cached view see: a refresh is asked to the engine, and the callbacks of
 * the view's events, and of the refresh of the views it depends on, are kept here.
 */
public class CacheBuilderImpl implements CacheBuilder
{
    /**
     * The callbacks waiting for the refresh of a view, each with the builder of the view that
     * registered it, by the name of the view waited for.
     */
    private static final Map<String, List<Entry<ViewEventCallback, CacheBuilderImpl>>> s_dependencyCallbacks =
        new HashMap<String, List<Entry<ViewEventCallback, CacheBuilderImpl>>>();

    private Engine m_engine;
    private ViewCached m_view;
    private Map<ViewEventType, List<ViewEventCallback>> m_callbacks =
        new EnumMap<ViewEventType, List<ViewEventCallback>>(ViewEventType.class);

    public CacheBuilderImpl(Engine engine, ViewCached view)
    {
        m_engine = engine;
        m_view = view;
    }

    public void triggerRefresh()
    {
        m_engine.triggerRefresh(m_view);
    }

    public long getLastRefreshDate()
    {
        return m_view.getLastRefreshDate();
    }

    public String getViewName()
    {
        return m_view.getName();
    }

    public synchronized void register(ViewEventType type, ViewEventCallback callback)
    {
        if (!m_callbacks.containsKey(type))
            m_callbacks.put(type, new ArrayList<ViewEventCallback>());
        m_callbacks.get(type).add(callback);
    }

    public synchronized void unregister(ViewEventType type, ViewEventCallback callback)
    {
        if (m_callbacks.containsKey(type))
            m_callbacks.get(type).remove(callback);
    }

    public void registerDependencyRefreshed(String viewId, ViewEventCallback callback)
    {
        synchronized (s_dependencyCallbacks)
        {
            if (!s_dependencyCallbacks.containsKey(viewId))
                s_dependencyCallbacks.put(viewId, new ArrayList<Entry<ViewEventCallback, CacheBuilderImpl>>());
            s_dependencyCallbacks.get(viewId).add(new SimpleEntry<ViewEventCallback, CacheBuilderImpl>(callback, this));
        }
    }

    public void unregisterDependencyRefreshed(String viewId, ViewEventCallback callback)
    {
        synchronized (s_dependencyCallbacks)
        {
            if (s_dependencyCallbacks.containsKey(viewId))
                s_dependencyCallbacks.get(viewId).remove(new SimpleEntry<ViewEventCallback, CacheBuilderImpl>(callback, this));
        }
    }

    /**
     * Runs the callbacks registered for the event, with the name of this view.
     */
    public void invokeCallbacks(ViewEventType type)
    {
        List<ViewEventCallback> callbacks;
        synchronized (this)
        {
            callbacks = m_callbacks.containsKey(type)
                ? new ArrayList<ViewEventCallback>(m_callbacks.get(type)) : new ArrayList<ViewEventCallback>();
        }
        for (ViewEventCallback callback : callbacks)
            callback.run(m_view.getName(), getLastRefreshDate(), m_engine.getViewsCached());
    }

    /**
     * Runs the callbacks waiting for the refresh of the view, with its name and the last refresh
     * date of the view of each callback.
     */
    public static void invokeDependencyRefreshedCallback(String refreshedViewId)
    {
        List<Entry<ViewEventCallback, CacheBuilderImpl>> callbacks;
        synchronized (s_dependencyCallbacks)
        {
            if (!s_dependencyCallbacks.containsKey(refreshedViewId))
                return;
            callbacks = new ArrayList<Entry<ViewEventCallback, CacheBuilderImpl>>(s_dependencyCallbacks.get(refreshedViewId));
        }
        for (Entry<ViewEventCallback, CacheBuilderImpl> callback : callbacks)
            callback.getKey().run(refreshedViewId, callback.getValue().getLastRefreshDate(), Engine.getInstance().getViewsCached());
    }
}
