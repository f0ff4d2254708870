package fr.seltatix.helpers;

/**
 * Makes the attach API (<code>com.sun.tools.attach</code>) reachable for {@link MBeanConnection}.
 * Since Java 9 it is the module <code>jdk.attach</code> of the runtime, resolved for every class path
 * program of a JDK, so there is no jar to load: a runtime without it can not attach.
 */
public class ToolsJarLoader {

	public static void load() {
		if (ModuleLayer.boot().findModule("jdk.attach").isEmpty()) {
			throw new IllegalStateException("The attach API (module jdk.attach) is not in the Java runtime "
					+ System.getProperty("java.home") + ": run this command with a JDK");
		}
	}
}
