/*
 * Wraps a telnet client's input stream so that reads pass straight through, while close also
 * disconnects the client.
 */
package fr.seltatix.lavoisier.connector;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.telnet.TelnetClient;

public class   TelnetInputStream
    extends    InputStream
{
    private TelnetClient m_telnet;
    /**
     * Taken once at construction, and every read delegates to it.
     */
    private InputStream m_stream;

    public TelnetInputStream(TelnetClient telnet)
    {
        m_telnet = telnet;
        m_stream = telnet.getInputStream();
    }

    public int read() throws IOException
    {
        return m_stream.read();
    }

    /**
     * Bulk reads are forwarded directly rather than falling back on InputStream's default loop
     * over read().
     */
    @Override
    public int read(byte[] bytes) throws IOException
    {
        return m_stream.read(bytes);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException
    {
        return m_stream.read(bytes, offset, length);
    }

    @Override
    public void close() throws IOException
    {
        // The client is disconnected before its stream is closed.
        m_telnet.disconnect();
        m_stream.close();
    }
}
