package fr.seltatix.lavoisier.service;

import fr.seltatix.lavoisier.chaining.Result;

import java.io.OutputStream;

import org.glassfish.grizzly.http.server.Response;

/**
 * The rendered view goes into the HTTP response, under the renderer's MIME type.
 */
public class ResponseResult implements Result
{
    protected Response m_response;
    protected String m_viewId;

    public ResponseResult(Response response, String viewId)
    {
        m_response = response;
        m_viewId = viewId;
    }

    public OutputStream getOutputStream(String mimeType)
    {
        m_response.setContentType(mimeType);
        return m_response.getOutputStream();
    }
}
