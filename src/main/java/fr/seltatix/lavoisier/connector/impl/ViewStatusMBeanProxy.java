package fr.seltatix.lavoisier.connector.impl;

import fr.seltatix.lavoisier.engine.jmx.ViewStatusMBean;

import java.lang.management.ManagementFactory;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The status bean of a view, reached through the platform MBean server where the engine registered
 * it; without a registered bean (no engine running), the counts go nowhere.
 */
public class ViewStatusMBeanProxy
{
    private ViewStatusMBean m_status;

    public ViewStatusMBeanProxy(String viewId) throws MalformedObjectNameException
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(ViewStatusMBean.class.getPackage().getName() + ":type=status,name=" + viewId);
        if (server.isRegistered(name))
            m_status = JMX.newMBeanProxy(server, name, ViewStatusMBean.class);
    }

    public void incrementNbWrites()
    {
        if (m_status != null)
            m_status.incrementNbWrites();
    }
}
