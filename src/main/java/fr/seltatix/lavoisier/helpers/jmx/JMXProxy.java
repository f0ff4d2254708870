package fr.seltatix.lavoisier.helpers.jmx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Reads and drives a bean of a JMX connection by its names, with arguments given as strings.
 */
public class JMXProxy {

	/** the classes of the primitive parameter types, whose valueOf(String) converts an argument */
	private static final Map<String, Class<?>> PRIMITIVES = Map.of("int", Integer.class, "long", Long.class,
			"boolean", Boolean.class, "double", Double.class, "float", Float.class, "short", Short.class, "byte", Byte.class);

	private final MBeanServerConnection m_connection;
	private final ObjectName m_name;

	/**
	 * @param name the bean, or null for the top of the service's beans
	 */
	public JMXProxy(MBeanServerConnection connection, ObjectName name) {
		m_connection = connection;
		m_name = name;
	}

	public Collection<String> listAttributeNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (MBeanAttributeInfo info : m_connection.getMBeanInfo(m_name).getAttributes()) {
			names.add(info.getName());
		}
		return names;
	}

	public Collection<String> listOperationNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (MBeanOperationInfo info : m_connection.getMBeanInfo(m_name).getOperations()) {
			names.add(info.getName());
		}
		return names;
	}

	/**
	 * The values of the next key of the beans whose names begin with this one's keys (the view of each
	 * <code>type=status,name=...</code> below <code>type=status</code>); below null, the types of the
	 * service's beans.
	 * @throws InstanceNotFoundException when no bean is below this name
	 */
	public Collection<String> listChildren() throws Exception {
		ObjectName pattern = new ObjectName(m_name == null ? ObjectNameFactory.DOMAIN + ":*" : m_name + ",*");
		String parent = m_name == null ? "" : m_name.getKeyPropertyListString() + ",";
		Set<String> children = new TreeSet<String>();
		for (ObjectName name : m_connection.queryNames(pattern, null)) {
			String keys = name.getKeyPropertyListString();
			if (keys.startsWith(parent)) {
				children.add(keys.substring(parent.length()).split(",")[0].split("=", 2)[1]);
			}
		}
		if (children.isEmpty()) {
			throw new InstanceNotFoundException("No MBean and no MBean below: " + m_name);
		}
		return children;
	}

	/**
	 * Invokes the first operation that has this name and as many parameters as arguments, each
	 * argument converted to its parameter's type.
	 * @param args the arguments, or null for none
	 * @return the operation's result, null for a void operation
	 */
	public Object invoke(String operation, String[] args) throws Exception {
		String[] values = args == null ? new String[0] : args;
		for (MBeanOperationInfo info : m_connection.getMBeanInfo(m_name).getOperations()) {
			MBeanParameterInfo[] parameters = info.getSignature();
			if (info.getName().equals(operation) && parameters.length == values.length) {
				Object[] params = new Object[values.length];
				String[] signature = new String[values.length];
				try {
					for (int i = 0; i < values.length; i++) {
						signature[i] = parameters[i].getType();
						Class<?> type = PRIMITIVES.containsKey(signature[i]) ? PRIMITIVES.get(signature[i]) : Class.forName(signature[i]);
						params[i] = type == String.class ? values[i] : type.getMethod("valueOf", String.class).invoke(null, values[i]);
					}
				} catch (ReflectiveOperationException e) {
					// an argument that does not convert to this form's parameter: try the next form
					continue;
				}
				return m_connection.invoke(m_name, operation, params, signature);
			}
		}
		throw new IllegalArgumentException("No operation " + operation + " taking the " + values.length + " argument(s) given on " + m_name);
	}
}
