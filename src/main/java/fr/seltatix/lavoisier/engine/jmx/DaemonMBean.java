/*
 * Declares the JMX attributes and operations for the native process wrapper: user, groups, process
 * ids, wrapper version and build time, state flags, and the thread dump, restart and stop actions.
 */
package fr.seltatix.lavoisier.engine.jmx;

/**
 * MBean interface to monitor / control native wrapper (Tanuki software)
 *
 */
public interface DaemonMBean {

    /**
     * Equals the "daemon" type under which MBeanRegistry registers the implementation.
     */
    public static final String TYPE = "daemon";

    public String getUser();

    public String[] getGroups();

    public Integer getJavaPID();

    public Integer getWrapperPID();

    public String getWrapperVersion();

    public String getWrapperBuildTime();

    public Boolean getControlledByNativeWrapper();

    public Boolean getLaunchedAsService();

    public Boolean getShuttingDown();

    public Boolean getDebugEnabled();

    public void dumpThreads();

    public void restart();

    public void stop();
}
