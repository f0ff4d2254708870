package fr.seltatix.lavoisier.connector.impl;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is an abstract class used to factor out the common stuff between exec and sftp channels.
 * It performs the auth, such as setting up the session, opening a socket to the server and 
 * then creating the channel. See SSHExecConnector or SFTPConnector for more details.
 * 
 *
 */
public abstract class SSHConnector implements InputStreamConnector
{
    
    /** The Logger for SSHConnectors. */
    private static Logger s_logger = Logger.getLogger(SSHConnector.class.getName());

    protected static final Parameter<String> P_URL = 
            Parameter.string("url", "The URL of the remote server (for SSHExec)"
                                + " or data to download (for SFTP)");
    
    /** Common to exec and sftp: user to be used on the remote server.
     * Set default to the user who's running this process.
     * */
    protected static final Parameter<String> P_USER = 
            Parameter.string("user","The user on the remote SSH server")
                .setDefault(System.getProperty("user.name"));
    
    /**
     * The path to the private key file on the client machine.
     */
    protected static final Parameter<String> P_KEY = 
            Parameter.string("key", "Path to the private key used to connect").setOptional();
    
    /**
     * The public key matching the private key specified (optional).
     */
    protected static final Parameter<String> P_PUBKEY = 
            Parameter.string("publickey","Path to the public key used to connect").setOptional();
    
    /** Common to exec and sftp: user's password on the remote machine,
     * or the passphrase of the private key.
     */
    protected static final Parameter<String> P_PASSWORD = 
            Parameter.string("password", "The password of the remote user or the passphrase" +
                            " of the private key").setOptional();
    
    /** Common to exec and sftp: file on which the known hosts are recorded. 
     * By default, it is called 'known_hosts' under the user's home directory.*/
    protected static final Parameter<String> P_KNOWNHOSTS = 
            Parameter.string("knownhosts","The known_hosts file on the client")
                .setDefault(System.getProperty("user.home")+"/.ssh/known_hosts");
    
    /** The url of the data to download or the machine to connect to */
    protected URI m_url;
    
    /** The JSCH session */
    protected Session m_session;
    
    /** The JSCH channel */
    protected Channel m_channel;
    
    
    /** 
     * Ask the subclass to give its channel type.
     * 
     * @return The channel type String: 'sftp' for SFTPConnector or 'exec' for SSHExecConnector.
     */
    protected abstract String getChannelType();
    

    /** 
     * Returns the description of the connector.
     */
    public String getDescription()
    {
        return "This adaptor is an abstract class for SSHExec and SFTP connectors" ;
    }

    
    /** 
     * Returns the generic parameters used in both connectors configuration.
     */
    public Parameter[] getUsage()
    {
        return new Parameter[] { P_URL, P_USER, P_KEY, P_PUBKEY, P_PASSWORD, P_KNOWNHOSTS };
    }
    
    
    /** 
     * Prepare the transfer by creating the JSCH objects and connecting to the server.
     * 1) Get from the URL the target server, and other information.
     * 2) Create the JSCH object, load the known hosts.
     * 3) Load the provided identity.
     * 4) Create and connect the session.
     * 5) Open the channel.
     */
    public void init(String viewId, Configuration configuration) throws Exception
    {

        m_url = new URI(P_URL.getValue(configuration));
        String user = m_url.getUserInfo();
        if (user==null)
        {
            user = P_USER.getValue(configuration);
        }
        String host = m_url.getHost();
        int port = m_url.getPort();
        String password = P_PASSWORD.getValue(configuration);

        // Trap the logger for JSCH to output to LaVoisier
        JSch.setLogger(new SSHLogger());
        JSch jsch = new JSch();
        
        // Load the know_hosts file
        jsch.setKnownHosts(P_KNOWNHOSTS.getValue(configuration));
        // Load the user identity (if provided) and public keys
        String privateKeyFile = P_KEY.getValue(configuration);
        String publicKeyFile = P_PUBKEY.getValue(configuration);
        boolean authWithKeys = (privateKeyFile!=null);
        if (authWithKeys)
        {
            jsch.addIdentity(privateKeyFile, publicKeyFile, 
                    password==null?null:password.getBytes());
        }
        
        //Create and connect the session
        if (port < 0)
        {
            m_session = jsch.getSession(user, host);
        }
        else
        {
            m_session = jsch.getSession(user, host, port);
        }
        
        if (!authWithKeys)
        {
            m_session.setPassword(password);
        }
        
        // When server is not in the known hosts, accept it
        m_session.setConfig("StrictHostKeyChecking", "no");
        m_session.connect();
        
        //Open the channel
        m_channel = m_session.openChannel(getChannelType());        
    }
    
    
    /** 
     * This class wraps the InputStream associated to one channel.
     * It is mainly to be able to send a close() message to our channel, and close the Session.
     *
     */
    protected class SSHInputStream extends InputStream
    {
        private InputStream m_is;
        
        /** Store the Stream associated to the Channel.
         * 
         * @param is The input stream. */
        public SSHInputStream(InputStream is)
        {
            m_is = is;
        }
        
        /**
         * Returns the next character or -1 if we're at the end of the stream.
         * @see java.io.InputStream#read()
         */
        public int read() throws IOException
        {
            return m_is.read();
        }
        
        /**
         * Disconnect the channel and then the session.
         * @see java.io.InputStream#close()
         */
        public void close() throws IOException
        {
            m_is.close();
            m_channel.disconnect();
            m_session.disconnect();
        }
    }
    
    /** 
     * This class map jsch logging to the LaVoisier Logger. 
     */
    public static class SSHLogger implements com.jcraft.jsch.Logger
    {
        /** Associate level from JSCH to LaVoisier ones. */
        static Hashtable<Integer, Level> mapping;
        static 
        {
            mapping = new Hashtable<Integer, Level>();
            mapping.put(new Integer(DEBUG), Level.FINEST);
            mapping.put(new Integer(INFO), Level.FINE);
            mapping.put(new Integer(WARN), Level.WARNING);
            mapping.put(new Integer(ERROR), Level.SEVERE);
            mapping.put(new Integer(FATAL), Level.SEVERE);
        }

        /**
         * @see com.jcraft.jsch.Logger#isEnabled(int)
         */
        public boolean isEnabled(int level) 
        { 
            return true;
        }

        /**
         * @see com.jcraft.jsch.Logger#log(int, java.lang.String)
         */
        public void log(int level, String message)
        {
            s_logger.log(mapping.get(new Integer(level)),message);
        }
    }
}
