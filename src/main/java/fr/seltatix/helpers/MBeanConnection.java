/*
 * Attaches to a local JVM through the Attach API, reads or starts its local JMX connector address,
 * and opens a JMX connection kept for this object's lifetime. The target is the VM named by the
 * "pid" system property, or else the single running VM whose display name matches exactly. Callers
 * then use the shared connection to get MBean proxies or read the remote VM's system properties,
 * and call close to release the connector.
 */
package fr.seltatix.helpers;

import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.TabularDataSupport;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class MBeanConnection {

	
	private static final String CONNECTOR_ADDRESS = "com.sun.management.jmxremote.localConnectorAddress";
	private static final String DISPLAY_NAME = "org.tanukisoftware.wrapper.WrapperSimpleApp fr.seltatix.lavoisier.command.StartServer";
	
	/**
	 * Both fields are set once in the constructor; the connection is obtained from this connector
	 * and stops being usable after close.
	 */
	private JMXConnector m_connector;
	private MBeanServerConnection m_connection;
	
	/**
	 * Connect to JMX Server
	 * @throws Exception
	 */
	public MBeanConnection() throws Exception {
		// get connector address
		VirtualMachine vm = getVirtualMachine();
		String connectorAddress;
		try {
			connectorAddress = vm.getAgentProperties().getProperty(CONNECTOR_ADDRESS);
			
			// start the target VM's local management agent if no connector address is published yet;
			// it answers with that address
			if( connectorAddress==null ){
				connectorAddress = vm.startLocalManagementAgent();
			}
		} finally {
			// Only the address string is needed afterwards, so the attach handle is released here
			// even if reading properties or starting the agent throws.
			vm.detach();
		}
		JMXServiceURL target = new JMXServiceURL(connectorAddress);
		m_connector = JMXConnectorFactory.connect(target);
		m_connection = m_connector.getMBeanServerConnection();
	}

	/**
	 * Attach to the VM given by the "pid" system property, or else to the only running Lavoisier service.
	 * @throws Exception
	 */
	private static VirtualMachine getVirtualMachine() throws Exception {
		String PID = "pid";
		if(System.getProperties().containsKey(PID)) {
			return VirtualMachine.attach(System.getProperty(PID));
		}
		List<VirtualMachineDescriptor> descriptors = new ArrayList<VirtualMachineDescriptor>();
		for (VirtualMachineDescriptor d : VirtualMachine.list()) {
			if (DISPLAY_NAME.equals(d.displayName())) {
				descriptors.add(d);
			}
		}
		// Case order does not matter: a size of 1 attaches, 0 throws, and any other size (2 or
		// more) reaches default and throws.
		switch(descriptors.size()){
		case 0:
			throw new AttachNotSupportedException("No running Lavoisier service instance found on this host, please specify PID");
		default:
			throw new AttachNotSupportedException("Several running Lavoisier service instances found, please specify PID");
		case 1: 
			return VirtualMachine.attach(descriptors.get(0));
		}
	
	}

	public void close() throws IOException {
		m_connector.close();
	}
	
	public MBeanServerConnection getConnection() {
		return m_connection;
	}
	
	public <T> T getMBean(Class<T> clazz, String type) throws Exception {
		// For an interface in package a.b and type "X" the name becomes "a.b:type=X".
		ObjectName objectName = new ObjectName(
				clazz.getPackage().getName() +
				":type=" + type);
		return JMX.newMBeanProxy(m_connection, objectName, clazz);
	}
	
	public String getSystemProperty(String key) throws Exception {
		ObjectName objectName = new ObjectName("java.lang:type=Runtime");
		// The remote SystemProperties attribute is tabular data indexed by the property name, and
		// each row holds the value under "value".
		TabularDataSupport result = (TabularDataSupport) m_connection.getAttribute(objectName, "SystemProperties");
		CompositeDataSupport item = (CompositeDataSupport) result.get(new String[]{key});
		return (String) item.get ("value"); 
	}
	
}
