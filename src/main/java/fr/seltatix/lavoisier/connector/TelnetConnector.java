/*
 * Opens a telnet session to a host and port read from the configuration, then hands out the
 * session's output as an input stream and can end the session. init must run before
 * getAsInputStream or cancel, because both use the client it creates and connects.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.connector.CancelableConnector;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.telnet.TelnetClient;

public class   TelnetConnector
    implements InputStreamConnector, CancelableConnector
{
    private static final Parameter<String> P_HOST =
            Parameter.string("host", "The host name");
    private static final Parameter<Integer> P_PORT =
            Parameter.integer("port", "The telnet port");

    /**
     * Shared by init, getAsInputStream and cancel; it stays null until init runs.
     */
    private TelnetClient m_telnet;

    public String getDescription()
    {
        return "This adaptor retrieves the output of a telnet connection";
    }

    public Parameter[] getUsage()
    {
        return new Parameter[]{P_HOST, P_PORT};
    }

    public void init( String viewId, Configuration configuration)
            throws Exception
    {
        String hostname = P_HOST.getValue(configuration);
        int port = P_PORT.getValue(configuration);
        m_telnet = new TelnetClient();
        m_telnet.connect(hostname, port);
    }

    public InputStream getAsInputStream()
            throws Exception
    {
        // Each call wraps the same connected client, so closing any returned stream disconnects
        // the session for the others too.
        return new TelnetInputStream(m_telnet);
    }

    public void cancel() throws IOException
    {
        // Disconnects the single client that every stream from getAsInputStream reads from.
        m_telnet.disconnect();
    }
}
