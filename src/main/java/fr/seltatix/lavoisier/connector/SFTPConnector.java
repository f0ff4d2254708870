package fr.seltatix.lavoisier.connector;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpProgressMonitor;

import fr.seltatix.lavoisier.connector.impl.SSHConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;

import java.io.InputStream;

/**
 * This connector allows to connect to a SFTP server, and retrieve raw data from there.
 * 
 * <p>The connection with SFTP is similar to the one with SSHExec. The configuration parameters are
 * the same, and the authentication mechanisms are too.
 * 
 * <p>Example of URLs: sftp://user@sftp.example/data/file<br />
 * 
 *
 */
public class SFTPConnector extends SSHConnector
{

    private Monitor m_monitor;
    
    /** 
     * Send the sftp channel type, for the SSHConnector.
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#getChannelType()
     */
    protected String getChannelType()
    {
        return "sftp";
    }
    
    /** 
     * Description of the SFTP adaptor. 
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#getDescription()
     */
    public String getDescription()
    {
        return "This adaptor retrieves raw data from a SFTP server";
    }
    
    /**
     * @see fr.seltatix.lavoisier.connector.impl.SSHConnector#init(String, Configuration)
     */
    public void init(String viewId, Configuration configuration) throws Exception
    {
        super.init(viewId, configuration);
        try
        {
            m_channel.connect();
        }
        catch (Exception e)
        {
            m_channel.getSession().disconnect();
            throw e;
        }
        m_monitor = new Monitor();
    }
    
    /**
     * @see fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector#getAsInputStream()
     */
    public InputStream getAsInputStream() throws Exception
    {
        try
        {
            return new SSHInputStream(((ChannelSftp) m_channel).get(m_url.getPath(), m_monitor));
        }
        catch (Exception e)
        {
            m_channel.disconnect();
            m_channel.getSession().disconnect();
            throw e;
        }
    }
    
    /** 
     * This class monitors the progresses of the download.
     *
     */
    private class Monitor implements SftpProgressMonitor
    {
        /**
         * Doesn't do anything for now. It returns always true, but we could imagine implementing
         * a sort of progress bar for the download.
         * @see com.jcraft.jsch.SftpProgressMonitor#count(long)
         */
        public boolean count(long count)
        {
            return true;
        }

        /**
         * Called at the end of the transfer.
         * Doesn't do anything for now. We could imagine removing progress bar, or sending a message
         * to the user.
         * @see com.jcraft.jsch.SftpProgressMonitor#end()
         */
        public void end()
        {   
        }

        /** 
         * Called at the begin of the transfer. 
         * Doesn't do anything, but we could imagine, maybe, displaying a progress bar...
         * @see com.jcraft.jsch.SftpProgressMonitor#init(int, java.lang.String, java.lang.String, long)
         */
        public void init(int op, String src, String dest, long max)
        {
        }
    }
}
