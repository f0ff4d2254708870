/*
 * Registers and unregisters the engine's monitoring beans with the platform MBean server. init
 * creates one bean per authenticator key, one per renderer key and one status bean per view. It
 * also registers single beans for the thread pool, the optional daemon and the build properties.
 * destroy removes beans under the same type and name values, and must rebuild the exact object
 * names init used; names come from a bean class's package plus a type and, for per-key beans, a
 * name. init wraps any failure in a ConfigurationException and destroy wraps it in a
 * RuntimeException, and either way the first failure stops the rest of the sequence.
 */
package fr.seltatix.lavoisier.engine.jmx;

import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.engine.ContainerRegistry;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.view.ViewAbstract;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.lang.management.ManagementFactory;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * Registry for JMX beans
 *
 */
public class MBeanRegistry
{
    /**
     * Shared by the whole JVM, so names stay registered until removed, and registering the same
     * name twice fails with InstanceAlreadyExistsException.
     */
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    public static void init(ContainerRegistry containers)
            throws ConfigurationException
    {
        try {
            // register all available authenticators
            for (String key: AdaptorClassLoader.authenticatorKeys) {
                // Each key gets a new instance from ChainOfAdaptors.newInstance, wrapped in an
                // Authenticator bean.
                fr.seltatix.lavoisier.interfaces.authenticator.Authenticator authenticator =
                        ChainOfAdaptors.newInstance(key, fr.seltatix.lavoisier.interfaces.authenticator.Authenticator.class);

                AuthenticatorMBean mbean = new Authenticator(authenticator);
                register("authenticators", key, mbean);
            }
            // register all available renderers
            for (String key: AdaptorClassLoader.rendererKeys) {
                fr.seltatix.lavoisier.interfaces.renderer.Renderer renderer =
                        ChainOfAdaptors.newInstance(key, fr.seltatix.lavoisier.interfaces.renderer.Renderer.class);
                RendererMBean mbean = new Renderer(renderer);
                register("renderers", key, mbean);
            }

            // register all available status beans
            for (ViewAbstract v: containers.getViews().values()) {
                // The view supplies its own status bean, whose runtime class package becomes the
                // domain of its object name.
                ViewStatusMBean mbean = v.getViewStatusMBean();
                register("status", v.getName(), mbean);
            }

            // register thread pool bean
            ThreadPoolMBean mbean = Engine.getInstance().getThreadPoolMBean();
            register("threads", mbean);

            // try to register Tanuki daemon
            String className = DaemonMBean.class.getName().replace("MBean", "");
            // The class name is DaemonMBean's name with "MBean" removed, which gives
            // fr.seltatix.lavoisier.engine.jmx.Daemon; when that class is absent, only an info
            // message is logged and init goes on.
            try {
                @SuppressWarnings({"unchecked"})
                Class<DaemonMBean> clazz = (Class<DaemonMBean>)Class.forName(className);
                // Needs an accessible no-argument constructor; other reflection errors fall
                // through to the outer catch and fail init.
                DaemonMBean daemon = clazz.newInstance();
                register("daemon", daemon);
            } catch (ClassNotFoundException e) {
                Logger.getLogger(MBeanRegistry.class.getName()).info("Class not found: " + className);
            }

            // Build properties are looked up on the classpath or file system at this point, during
            // init.
            BuildPropertiesMBean buildMBean = new BuildPropertiesMBean();
            register("build", buildMBean);


        } catch (Exception e) {
            // Beans registered before the failure stay registered.
            throw new ConfigurationException(e);
        }

    }

    public static void destroy(ContainerRegistry containers)
    {
        try {
            // unregister all available authenticators
            for (String key: AdaptorClassLoader.authenticatorKeys) {
                // The domain comes from this package's Authenticator class, matching init, where
                // it came from the bean's runtime class.
                unregister("authenticators", key, Authenticator.class);
            }

            // unregister all available renderers
            for (String key: AdaptorClassLoader.rendererKeys) {
                unregister("renderers", key, Renderer.class);
            }

            // unregister status beans
            for (ViewAbstract v: containers.getViews().values()) {
                // The name is built from ViewStatusMBean's package, so it matches init only when
                // the view's bean class lives in that same package.
                unregister("status", v.getName(), ViewStatusMBean.class);

            }

            // unregister thread pool bean
            unregister("threads", ThreadPoolMBean.class);

            // unregister Tanuki daemon bean
            String className = DaemonMBean.class.getName().replace("MBean", "");
            try {
                @SuppressWarnings({"unchecked"})
                Class<DaemonMBean> clazz = (Class<DaemonMBean>) Class.forName(className);
                // Only ClassNotFoundException is tolerated; if the class exists but no bean was
                // registered, InstanceNotFoundException aborts the rest.
                unregister("daemon", clazz);
            } catch (ClassNotFoundException e) {
                Logger.getLogger(MBeanRegistry.class.getName()).info("Class not found: " + className);
            }

            unregister("build", BuildPropertiesMBean.class);


        } catch (Exception e) {
            // Any failure, such as a name that was never registered, stops the remaining
            // unregistrations.
            throw new RuntimeException(e);
        }
    }

    /**
     * Per-key form: the domain is the package of the bean's runtime class.
     */
    private static void register(String type, String name, Object mbean)
            throws MalformedObjectNameException, MBeanRegistrationException, InstanceAlreadyExistsException, NotCompliantMBeanException {
        // Gives e.g. fr.seltatix.lavoisier.engine.jmx:type=renderers,name=<key>. A key containing
        // ',', '=', ':' or '"' makes the name malformed.
        ObjectName objectName =
                new ObjectName(mbean.getClass().getPackage().getName()+":type="+type+",name="+name);
        MBS.registerMBean(mbean, objectName);
    }

    /**
     * Takes a class rather than the bean, because beans are not kept after registration; its
     * package must equal the registered bean's package.
     */
    private static void unregister(String type, String name, Class mbeanClass)
            throws MalformedObjectNameException, MBeanRegistrationException, InstanceNotFoundException
    {
        ObjectName objectName =
                new ObjectName(mbeanClass.getPackage().getName()+":type="+type+",name="+name);
        MBS.unregisterMBean(objectName);
    }

    private static void register(String type, Object mbean)
            throws MalformedObjectNameException, MBeanRegistrationException, InstanceAlreadyExistsException, NotCompliantMBeanException {
        // Single-instance form with no name key, for example
        // fr.seltatix.lavoisier.engine.jmx:type=threads for a bean class in this package.
        ObjectName objectName =
                new ObjectName(mbean.getClass().getPackage().getName()+":type="+type);
        MBS.registerMBean(mbean, objectName);
    }

    private static void unregister(String type, Class mbeanClass)
            throws MalformedObjectNameException, MBeanRegistrationException, InstanceNotFoundException
    {
        ObjectName objectName =
                new ObjectName(mbeanClass.getPackage().getName()+":type="+type);
        // The name must exist, or InstanceNotFoundException is thrown.
        MBS.unregisterMBean(objectName);
    }
}
