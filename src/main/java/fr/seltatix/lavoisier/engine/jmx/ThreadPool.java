/*
 * Publishes a ThreadPoolExecutor's counters and lifecycle state over JMX by reading the executor
 * on each call; it holds no state of its own and offers no controls.
 */
package fr.seltatix.lavoisier.engine.jmx;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * MBean implementation for {@link ThreadPoolExecutor}
 *
 */
public class ThreadPool implements ThreadPoolMBean
{
    private ThreadPoolExecutor m_executor;

    public ThreadPool(ThreadPoolExecutor executor)
    {
        m_executor = executor;
    }

    public int getActiveCount()
    {
        // An approximate count of threads running tasks, as defined by ThreadPoolExecutor.
        return m_executor.getActiveCount();
    }

    public long getCompletedTaskCount()
    {
        return m_executor.getCompletedTaskCount();
    }

    public long getKeepAliveTime()
    {
        // Reported in whole minutes, so a keep-alive under one minute reads as 0.
        return m_executor.getKeepAliveTime(TimeUnit.MINUTES);
    }

    public int getLargestPoolSize()
    {
        return m_executor.getLargestPoolSize();
    }

    public int getMaximumPoolSize()
    {
        return m_executor.getMaximumPoolSize();
    }

    public long getTaskCount()
    {
        // Approximate total of tasks ever scheduled, including those still queued.
        return m_executor.getTaskCount();
    }

    public boolean isShutdown()
    {
        return m_executor.isShutdown();
    }

    public boolean isTerminated()
    {
        return m_executor.isTerminated();
    }

    public boolean isTerminating()
    {
        // True after shutdown has begun but before every task has finished.
        return m_executor.isTerminating();
    }
}
