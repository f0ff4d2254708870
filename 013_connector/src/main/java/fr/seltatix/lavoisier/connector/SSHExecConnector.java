package fr.seltatix.lavoisier.connector;

import com.jcraft.jsch.ChannelExec;

import fr.seltatix.lavoisier.connector.impl.SSHConnector;
import fr.seltatix.lavoisier.interfaces.connector.CancelableConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.InputStream;

/**
 * This connector allows to run a command on a remote server using SSH, and retrieve its output.
 * 
 * <p> The connection with this process is similar to the one with SFTP. The configuration 
 * parameters are the same, and the authentication mechanisms are too.
 * 
 * <p>Example of URLs: execssh://user@ssh.example <br />
 * 
 * <p>This connector is also Cancellable. In that case, the channel is disconnected.
 *
 */
public class SSHExecConnector extends SSHConnector implements CancelableConnector
{
    
    /** The command to run on the server */
    private static final Parameter<String> P_COMMAND = Parameter.string(
            "command", "The remote command to run");
    
    /** 
     * Send the exec channel type, for the SSHConnector.
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#getChannelType()
     */
    protected String getChannelType()
    {
        return "exec";
    }
    
    /**
     * Describe the SSHExec connector.
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#getDescription()
     */
    public String getDescription()
    {
        return "This adaptor retrieves the output of a command run on a remote SSH server";
    }
    
    /**
     * Describe the configuration parameters. It uses the ones in the parent class, plus the command
     * to execute.
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#getUsage()
     */
    public Parameter[] getUsage()
    {
        return new Parameter[] { P_URL, P_USER, P_KEY, P_PUBKEY, P_PASSWORD, P_KNOWNHOSTS, P_COMMAND };
    }

    /**
     * Performs the initialisation as in the parent class.
     * The command is sent to the channel at this moment.
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#init(String, Configuration)
     */
    public void init(String viewId, Configuration configuration) throws Exception
    {
        super.init(viewId, configuration);
        ((ChannelExec) m_channel).setCommand(P_COMMAND.getValue(configuration));
    }
    
    /**
     * @see fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector#getAsInputStream()
     */
    public InputStream getAsInputStream() throws Exception
    {
        InputStream is = new SSHInputStream(m_channel.getInputStream());
        m_channel.connect();

        // Only a positive exit status is reported as a failure.
        int error = m_channel.getExitStatus();
        if (error > 0)
        {
            throw new Exception("Command failed with error code: "+error);
        }
        
        return is;
    }

    /**
     * Cancel the command execution by disconnecting the channel.
     * @see fr.seltatix.lavoisier.interfaces.connector.CancelableConnector#cancel()
     */
    public void cancel()
    {
        m_channel.disconnect();
    }
}
