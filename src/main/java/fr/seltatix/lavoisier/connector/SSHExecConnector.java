package fr.seltatix.lavoisier.connector;

import com.jcraft.jsch.ChannelExec;

import fr.seltatix.lavoisier.connector.impl.SSHConnector;
import fr.seltatix.lavoisier.interfaces.connector.CancelableConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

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
        InputStream is = new FilterInputStream(new SSHInputStream(m_channel.getInputStream()))
        {
            public int read() throws IOException
            {
                int b = super.read();
                if (b == -1)
                {
                    checkExitStatus();
                }
                return b;
            }

            public int read(byte[] buf, int off, int len) throws IOException
            {
                int n = super.read(buf, off, len);
                if (n == -1)
                {
                    checkExitStatus();
                }
                return n;
            }
        };
        try
        {
            m_channel.connect();
        }
        catch (Exception e)
        {
            m_session.disconnect();
            throw e;
        }
        
        return is;
    }

    /**
     * Waits for the command to end once its output is exhausted, then checks its exit status.
     */
    private void checkExitStatus() throws IOException
    {
        while (!m_channel.isClosed())
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
        }

        // Only a positive exit status is reported as a failure.
        int error = m_channel.getExitStatus();
        if (error > 0)
        {
            throw new IOException("Command failed with error code: "+error);
        }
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
