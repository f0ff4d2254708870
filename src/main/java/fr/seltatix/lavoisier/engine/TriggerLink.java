package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.configuration.adaptor._Trigger;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventCallback;
import fr.seltatix.lavoisier.interfaces.trigger.ViewEventType;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connects one Trigger adaptor to a view's cache builder and drops triggers that arrive too soon
 * after a refresh.
 */
public class TriggerLink implements CacheBuilder
{
    private static Logger s_logger = Logger.getLogger(TriggerLink.class.getName());

    private Trigger m_adaptor;
    private long m_ignore_during;
    private CacheBuilderImpl m_builder;

    public TriggerLink(Trigger adaptor, _Trigger config, CacheBuilderImpl builder) throws ConfigurationException
    {
        m_adaptor = adaptor;
        // The ignore period is converted to milliseconds once, relative to construction time.
        m_ignore_during = config.ignore_during.getTimeInMillis(new Date());
        m_builder = builder;

        // Started last, once all fields are set, since the adaptor may call triggerRefresh
        // immediately.
        m_adaptor.start(this);
    }

    public void destroy()
    {
        m_adaptor.stop();
    }

    /**
     * Refreshes only once the ignore period has passed since the last refresh. With the last
     * refresh at 10000 ms and a 5000 ms period, triggers up to 15000 are ignored.
     */
    public synchronized void triggerRefresh()
    {
        if (System.currentTimeMillis() > m_builder.getLastRefreshDate() + m_ignore_during)
        {
            m_builder.triggerRefresh();
        }
        else
        {
            s_logger.log(Level.INFO, "Ignoring cache refresh triggered before end of 'ignore-during' period for view: "+ m_builder.getViewName());
        }
    }

    /**
     * Callbacks registration
     *
     * @param type     the type of event to register
     * @param callback the callback to register
     */
    public void register(ViewEventType type, ViewEventCallback callback)
    {
        m_builder.register(type, callback);
    }


    /**
     * Callbacks de-registration
     *
     * @param type     the type of event to de-register
     * @param callback the callback to de-register
     */
    public void unregister(ViewEventType type, ViewEventCallback callback)
    {
        m_builder.unregister(type, callback);
    }

    /**
     * Get notified when the view identified by given ID is refreshed
     *
     * @param callback    the callback to register for given view
     */
    public void registerDependencyRefreshed(String deptRefreshedViewId, ViewEventCallback callback)
    {
        m_builder.registerDependencyRefreshed(deptRefreshedViewId, callback);
    }

    /**
     * Stop to get notified when the view identified by given ID is refreshed
     *
     * @param callback    the callback to unregister for given view
     */
    public void unregisterDependencyRefreshed(String deptRefreshedViewId, ViewEventCallback callback)
    {
        m_builder.unregisterDependencyRefreshed(deptRefreshedViewId, callback);
    }

}
