package fr.seltatix.lavoisier.engine.task;

import fr.seltatix.lavoisier.engine.view.ViewCached;

/**
 * Refreshes the cache of a view; the view was locked by the engine and refresh unlocks it.
 */
public class CacheRefreshTask implements Runnable
{
    private ViewCached m_view;

    public CacheRefreshTask(ViewCached view)
    {
        m_view = view;
    }

    public void run()
    {
        m_view.refresh();
    }
}
