package fr.seltatix.lavoisier.command.impl;

import fr.seltatix.helpers.MBeanConnection;
import fr.seltatix.helpers.ToolsJarLoader;
import fr.seltatix.lavoisier.helpers.jmx.ObjectNameFactory;

import java.io.IOException;
import java.util.Arrays;

import javax.management.ObjectName;

/**
 * This class provides information for JMX clients
 */
public abstract class AbstractJMXClient {

    protected ObjectName m_objectName;
    protected String m_name;
    protected String[] m_additionalArgs;
    protected MBeanConnection m_connection;

    protected AbstractJMXClient(final String args[], final String usage) throws Exception {
        // check for "-help" option
       if (Arrays.asList(args).contains("-help")) {
           // "-help" anywhere in the arguments aborts construction, and the usage text is carried
           // as the exception message.
           throw new Exception(usage);
       }
       // take first argument
       if (args.length > 0) {
           // Fields stay null when too few arguments are given, so subclasses must handle a null
           // object name, name or extra-argument array.
           m_objectName = ObjectNameFactory.create(args[0]);
       }
       // take second argument
       if (args.length > 1) {
           m_name = args[1];
       }
       // take others arguments
       if (args.length > 2) {
           // With five arguments, args[2] to args[4] are copied, giving three elements; with two
           // or fewer, the array stays null, not empty.
           m_additionalArgs = new String[args.length - 2];
           System.arraycopy(args, 2, m_additionalArgs, 0, args.length - 2);
       }
       // ensure tools jar is loaded into ClassLoader
       ToolsJarLoader.load();
       // open connection
       m_connection = new MBeanConnection();
    }

    /**
     * Closes the connection to the JMX server
     */
    public void close() throws IOException {
        m_connection.close();
    }
}
