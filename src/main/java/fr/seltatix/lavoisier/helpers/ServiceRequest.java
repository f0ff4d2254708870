package fr.seltatix.lavoisier.helpers;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Request;

/**
 * A Grizzly request whose path info and query string can be rewritten (Grizzly keeps its own
 * setters protected), as the redirecting handler does before it hands a request on.
 */
public class ServiceRequest
{
    private Request m_request;
    private String m_pathInfo;
    private String m_queryString;

    /**
     * A handler mapped on the root gets no path info from Grizzly: the decoded request URI
     * stands for it.
     */
    public ServiceRequest(Request request) throws IOException
    {
        m_request = request;
        m_pathInfo = request.getPathInfo() != null ? request.getPathInfo() : request.getDecodedRequestURI();
        m_queryString = request.getQueryString();
    }

    public Request getGrizzlyRequest()
    {
        return m_request;
    }

    public String getPathInfo()
    {
        return m_pathInfo;
    }

    public void setPathInfo(String pathInfo)
    {
        m_pathInfo = pathInfo;
    }

    public String getQueryString()
    {
        return m_queryString;
    }

    public void setQueryString(String queryString)
    {
        m_queryString = queryString;
    }
}
