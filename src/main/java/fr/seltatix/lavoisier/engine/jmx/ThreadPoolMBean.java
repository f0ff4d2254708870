/*
 * Declares the read-only thread pool attributes published over JMX; ThreadPool implements each one
 * by delegating to a ThreadPoolExecutor.
 */
package fr.seltatix.lavoisier.engine.jmx;

/**
 * MBean interface for {@link ThreadPoolExecutor}
 *
 */
public interface ThreadPoolMBean
{
    /**
     * Equals the "threads" type under which MBeanRegistry registers the bean.
     */
    public static final String TYPE = "threads";

    public int getActiveCount();

    public long getCompletedTaskCount();

    /**
     * Expressed in minutes, as ThreadPool converts it.
     */
    public long getKeepAliveTime();

    public int getLargestPoolSize();

    public int getMaximumPoolSize();

    public long getTaskCount();

    public boolean isShutdown();

    public boolean isTerminated();

    public boolean isTerminating();
}
