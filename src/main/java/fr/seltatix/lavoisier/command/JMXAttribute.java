/*
 * Reads JMX data through the connection, object name and attribute name prepared by
 * AbstractJMXClient. With no attribute name it lists the MBean's attribute names, falling back to
 * its children. Otherwise it prints the attribute value, one element per line for arrays. main
 * closes the client even when process throws.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.command.impl.AbstractJMXClient;
import fr.seltatix.lavoisier.helpers.jmx.JMXProxy;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * <p>
 * Get a JMX attribute on the Lavoisier service.
 * </p>
 * 
 */
public class JMXAttribute extends AbstractJMXClient {

	public JMXAttribute(String[] args) throws Exception {
		super(args, "usage: " + JMXAttribute.class.getSimpleName() + " <mbean> <attribute>");
	}

	public void process() throws Exception {
		if (m_name == null) {
			JMXProxy proxy = new JMXProxy(m_connection.getConnection(), m_objectName);

			Collection<String> result;
			// Any exception from listing attribute names switches to listing children instead.
			try {
				result = proxy.listAttributeNames();
			} catch (Exception e) {
				result = proxy.listChildren();
			}
			for (String r : result) {
				System.out.println(r);
			}
		} else {
			Object result = m_connection.getConnection().getAttribute(m_objectName, m_name);
			if (result != null && result.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(result); i++) {
					System.out.println(Array.get(result, i));
				}
			} else {
				System.out.println(result);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		JMXAttribute client;
		client = new JMXAttribute(args);
		try {
			client.process();
		} finally {
			client.close();
		}
	}
}
