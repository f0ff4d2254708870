package fr.seltatix.lavoisier.helpers.jmx;

import fr.seltatix.lavoisier.engine.jmx.MBeanRegistry;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Makes the JMX name of a bean from the name given on a command line.
 */
public class ObjectNameFactory {

	/** the domain of the beans registered by {@link MBeanRegistry} */
	public static final String DOMAIN = MBeanRegistry.class.getPackage().getName();

	/**
	 * @param name a full JMX name (<code>java.lang:type=Memory</code>), or <code>type[/name]</code> for a
	 *             bean of the service (<code>threads</code>, <code>status/hello</code>)
	 */
	public static ObjectName create(String name) throws MalformedObjectNameException {
		if (name.contains(":")) {
			return new ObjectName(name);
		}
		String[] path = name.split("/", 2);
		return new ObjectName(DOMAIN + ":type=" + path[0] + (path.length > 1 ? ",name=" + path[1] : ""));
	}
}
