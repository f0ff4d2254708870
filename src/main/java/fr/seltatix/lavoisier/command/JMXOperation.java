/*
 * Invokes or lists JMX operations through the connection held by AbstractJMXClient. Without an
 * operation name it prints the operation names, falling back to children on any exception. With a
 * name it invokes that operation with the extra arguments. It prints OK for a null result, each
 * element of an array, or else the value. main closes the client even if process throws.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.command.impl.AbstractJMXClient;
import fr.seltatix.lavoisier.helpers.jmx.JMXProxy;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * <p>
 * Invoke a JMX operation on the Lavoisier service.
 * </p>
 * 
 */
public class JMXOperation extends AbstractJMXClient {

	protected JMXOperation(String[] args) throws Exception {
		super(args, "usage: " + JMXOperation.class.getSimpleName() + " <mbean> <operation> [<arguments>]");
	}

	public void process() throws Exception {
		JMXProxy proxy = new JMXProxy(m_connection.getConnection(), m_objectName);

		if (m_name == null) {
			Collection<String> result;
			try {
				result = proxy.listOperationNames();
			} catch (Exception e) {
				result = proxy.listChildren();
			}
			for (String r : result) {
				System.out.println(r);
			}
		} else {
			Object result = proxy.invoke(m_name, m_additionalArgs);
			if (result == null) {
				System.out.println("OK");
			} else if (result.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(result); i++) {
					System.out.println(Array.get(result, i));
				}
			} else {
				System.out.println(result);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		JMXOperation client;
		client = new JMXOperation(args);
		try {
			client.process();
		} finally {
			client.close();
		}
	}
}
