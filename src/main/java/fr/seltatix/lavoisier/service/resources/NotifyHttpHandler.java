/*
 * Lets a client trigger Engine.notify for a view with a GET on this handler's path, answering 200
 * with a confirmation line or 404 with the error text. There is no branch for other methods, so
 * they get no body or status from this code.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.service.ServerProperties;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public class NotifyHttpHandler extends AbstractHttpHandler
{ 
  private static Logger s_logger = Logger.getLogger(NotifyHttpHandler.class.getName());
  
  public NotifyHttpHandler(String path, ServerProperties serverProperties)
  {
    super(path, serverProperties);
  }
  
  @Override
  protected void service(ServiceRequest request, Response response) throws IOException
  {
    // Get the requested HTTP method (GET or POST)
    Method method =  request.getGrizzlyRequest().getMethod();
    
    // Determine the view.
    String view = "_default_";
    
    String[] path_elements = request.getPathInfo().split("/", 3);
    // For "/myview/extra" the view is "myview" and the rest is ignored; unlike
    // LavoisierHttpHandler, an empty segment replaces the default, so "/" yields the view "".
    if( path_elements.length > 1 )
    {
      view = path_elements[1];
    }
    
    s_logger.log(Level.FINEST, "View=" + view);
    
    if (Method.GET.equals(method))
    {
      try
      {
        m_engine.notify(view);
        response.getWriter().write("View notified: "+view);
        response.setStatus(HttpStatus.OK_200.getStatusCode());
      }
      catch (LavoisierException e)
      {
        s_logger.log(Level.WARNING, "Failed to notify view: "+view, e);
        response.setContentType("text/plain");
        response.getWriter().write(e.getMessage() + "\n");
        response.setStatus(HttpStatus.NOT_FOUND_404.getStatusCode(), e.getMessage());
      }
      finally
      {
        // finish runs on success and on failure alike, so every GET response is completed.
        response.finish();
      }
    }
  }
}
