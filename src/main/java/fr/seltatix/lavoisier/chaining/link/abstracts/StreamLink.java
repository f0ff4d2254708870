package fr.seltatix.lavoisier.chaining.link.abstracts;

import fr.seltatix.lavoisier.chaining.link.Link;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A link that receives bytes: they are written to it, and close ends the input. By default the
 * bytes are kept until close, which reads them back with getInput.
 */
public abstract class StreamLink<S, N extends Link> extends OutputStream
    implements Link<N>
{
    protected S m_adaptor;
    protected N m_nextLink;
    protected ByteArrayOutputStream m_buffer;

    public StreamLink(S adaptor)
    {
        m_adaptor = adaptor;
        m_nextLink = null;
        m_buffer = new ByteArrayOutputStream();
    }

    public void setNextLink(N nextLink)
    {
        m_nextLink = nextLink;
    }

    @Override
    public void write(int b) throws IOException
    {
        m_buffer.write(b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException
    {
        m_buffer.write(bytes, offset, length);
    }

    /**
     * The bytes received so far.
     */
    protected InputStream getInput()
    {
        return new ByteArrayInputStream(m_buffer.toByteArray());
    }

    @Override
    public String toString()
    {
        return VoidLink.toString(m_adaptor != null ? m_adaptor : this, m_nextLink);
    }
}
