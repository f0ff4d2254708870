/*
 * Base for the Grizzly handlers in this package. The Grizzly entry point wraps each raw request in
 * a ServiceRequest and hands it to the subclass's own service method. The sendError overloads give
 * every subclass one way to log a failure and answer with an XML error document. The engine, mount
 * path and server properties are captured once at construction and shared by all requests the
 * handler serves. The error document names an XSL stylesheet from the server properties, so a
 * client that renders it gets an HTML page.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.service.ServerProperties;
import fr.seltatix.lavoisier.service.ServerProperty;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public abstract class AbstractHttpHandler extends HttpHandler
{
  /**
   * Query parameter names the handlers reserve for themselves; LavoisierHttpHandler strips every
   * one of them from the query before the view runs.
   */
  enum ReservedKeywords
  {
    auth,
    download,
    ticket
  }

  private static Logger s_logger = Logger.getLogger(AbstractHttpHandler.class.getName());
  
  protected Engine m_engine;
  protected String m_path;
  protected ServerProperties m_serverProperties;

  public AbstractHttpHandler(String path, ServerProperties serverProperties) 
  {
    m_engine = Engine.getInstance();
    m_path = path;
    m_serverProperties = serverProperties;
  }
  
  @Override
  public void service(Request request, Response response) throws IOException 
  {
    service(new ServiceRequest(request), response);
  }

  protected abstract void service(ServiceRequest request, Response response) throws IOException;

  public String getPath()
  {
    return m_path;
  }
  
  protected void sendError(
    Response response, 
    HttpStatus status, 
    String message) throws IOException
  {
    sendError(response, status, message, null);
  }
  
  protected void sendError(
    Response response, 
    HttpStatus status, 
    Exception exception) throws IOException
  {
    // The exception's message serves both as the logged text and as the body text, so an exception
    // without a message yields a body reading "null".
    sendError(response, status, exception.getMessage(), exception);
  }
  
  protected void sendError(
    Response response, 
    HttpStatus status, 
    String message, 
    Exception exception) throws IOException
  {
    response.setContentType("application/xml");
    if (exception != null)
    {
      s_logger.log(Level.WARNING, message, exception);
      _sendError(response, status, exception.getMessage());
    }
    else
    {
      s_logger.log(Level.WARNING, message);
      _sendError(response, status, message);
    }
    // The status is set after the body is written, and the reason phrase is the caller's message
    // even when the body carries the exception's message instead.
    response.setStatus(status.getStatusCode(), message);
    response.finish();
  }
  
  private void _sendError(Response response, HttpStatus status, String message) 
  throws IOException
  {
    String template = m_serverProperties.getString(ServerProperty.LAVOISIER_HTML_ERROR);
    String out =
         "<?xml-stylesheet type='text/xsl' href='/template/"+template+"'?>\n"
       + "<error code='"+status.getStatusCode()+"'><![CDATA["+toCData(message)+"]]></error>\n";
    // The document is turned into bytes with the platform default charset.
    response.getOutputStream().write(out.getBytes());
  }

  private static String toCData(String text)
  {
    // Any "]]>" in the text would close the CDATA section early, so it is split across two
    // sections: "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b"; a null
    // text becomes "null".
    return String.valueOf(text).replace("]]>", "]]]]><![CDATA[>");
  }
}
