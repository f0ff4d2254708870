package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.interfaces.renderer.MimeType;

import java.io.OutputStream;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;

/**
 * The rendered view goes into the HTTP response as an attachment, a file named after the view
 * with the extension of the MIME type.
 */
public class DownloadResult extends ResponseResult
{
    public DownloadResult(Response response, String viewId)
    {
        super(response, viewId);
    }

    @Override
    public OutputStream getOutputStream(String mimeType)
    {
        String fileName = m_viewId;
        for (MimeType type : MimeType.values())
        {
            String[] extensions = type.getExtensions();
            if (type.getType().equals(mimeType) && extensions != null && extensions.length > 0 && !"#".equals(extensions[0]))
            {
                fileName += "." + extensions[0];
                break;
            }
        }
        m_response.setHeader(Header.ContentDisposition, "attachment; filename=\"" + fileName + "\"");
        return super.getOutputStream(mimeType);
    }
}
