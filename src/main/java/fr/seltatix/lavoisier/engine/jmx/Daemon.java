/*
 * Exposes the Java Service Wrapper's process and user details, and its thread-dump, restart and
 * stop controls, as the DaemonMBean attributes and operations. Nearly every method forwards
 * straight to a static WrapperManager call. The one state of its own is the shutting-down flag,
 * which restart() and stop() set and getShuttingDown() reports.
 */
package fr.seltatix.lavoisier.engine.jmx;

import org.tanukisoftware.wrapper.WrapperGroup;
import org.tanukisoftware.wrapper.WrapperManager;
import org.tanukisoftware.wrapper.WrapperUser;

/**
 * Implementation of {@link DaemonMBean} using Wrapper API 
 * methods.
 */
public class Daemon implements DaemonMBean {
    /**
     * Starts false and is only ever set to true, by restart() or stop(). Nothing here resets it,
     * so once set it stays true for the life of this object.
     */
    private boolean m_shuttingDown = false;

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getUser()
     */
    public String getUser() {
        WrapperUser user = WrapperManager.getUser(false);
        if (user != null) {
            return user.getUser();
        }
        // When the wrapper reports no user, an empty string is returned instead of null, so JMX
        // clients always get a String.
        return "";
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getGroups()
     */
    public String[] getGroups() {
        // A null user gives an empty array rather than null. Otherwise each group's name is copied
        // into a new array of the same length and order.
        WrapperUser user = WrapperManager.getUser(true);
        if (user != null) {
            WrapperGroup groups[] = user.getGroups();
            String s[] = new String[groups.length];
            for (int i = 0; i < groups.length; i++) {
                s[i] = groups[i].getGroup();
            }
            return s;
        }
        return new String[0];
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getJavaPID()
     */
    public Integer getJavaPID() {
        return WrapperManager.getJavaPID();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getWrapperPID()
     */
    public Integer getWrapperPID() {
        return WrapperManager.getWrapperPID();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getWrapperVersion()
     */
    public String getWrapperVersion() {
        return WrapperManager.getVersion();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getWrapperBuildTime()
     */
    public String getWrapperBuildTime() {
        return WrapperManager.getBuildTime();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getControlledByNativeWrapper()
     */
    public Boolean getControlledByNativeWrapper() {
        return WrapperManager.isControlledByNativeWrapper();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getLaunchedAsService()
     */
    public Boolean getLaunchedAsService() {
        return WrapperManager.isLaunchedAsService();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getShuttingDown()
     */
    public Boolean getShuttingDown() {
        return m_shuttingDown;
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#getDebugEnabled()
     */
    public Boolean getDebugEnabled() {
        return WrapperManager.isDebugEnabled();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#dumpThreads()
     */
    public void dumpThreads() {
        WrapperManager.requestThreadDump();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#restart()
     */
    public void restart() {
        // The flag is set before the restart request so that it already reads true while the
        // wrapper carries out the restart.
        m_shuttingDown = true;
        WrapperManager.restartAndReturn();
    }

    /* (non-Javadoc)
     * @see fr.seltatix.lavoisier.engine.jmx.DaemonMBean#stop()
     */
    public void stop() {
        m_shuttingDown = true;
        // Sets the same flag as restart(), then asks the wrapper to stop with exit code 0.
        WrapperManager.stopAndReturn(0);
    }
}
