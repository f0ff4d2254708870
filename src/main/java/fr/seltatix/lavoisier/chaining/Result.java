package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.interfaces.renderer.MimeType;

import java.io.OutputStream;

/**
 * Where the rendered output of a view goes: the stream is asked for once the MIME type of the
 * output is known.
 */
public interface Result
{
    public OutputStream getOutputStream(String mimeType);

    public default OutputStream getOutputStream(MimeType mimeType)
    {
        return getOutputStream(mimeType.getType());
    }
}
