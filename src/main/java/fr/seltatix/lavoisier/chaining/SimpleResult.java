package fr.seltatix.lavoisier.chaining;

import java.io.OutputStream;

/**
 * A result that writes to a given stream, whatever the MIME type.
 */
public class SimpleResult implements Result
{
    private OutputStream m_out;

    public SimpleResult(OutputStream out)
    {
        m_out = out;
    }

    public OutputStream getOutputStream(String mimeType)
    {
        return m_out;
    }
}
