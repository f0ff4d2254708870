/*
 * Routes incoming requests by host, path and query through a RouteManager. A route resolving to an
 * absolute http or https URL answers a GET with a 302. Any other route is rewritten into a request
 * for an internal LavoisierHttpHandler, which then handles authentication, view execution and
 * errors. Requests that no route matches are only logged.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.service.ServerProperties;
import fr.seltatix.lavoisier.service.resources.impl.RouteManager;
import fr.seltatix.lavoisier.service.resources.impl.RouteRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

public class RedirectHttpHandler extends AbstractHttpHandler
{
  private static Logger s_logger = Logger.getLogger(RedirectHttpHandler.class.getName());
  
  private RouteManager m_routes;
  private LavoisierHttpHandler m_lavoisier;
  
  public RedirectHttpHandler(String path, ServerProperties serverProperties) 
  throws IOException, ConfigurationException
  {
    super(path, serverProperties);
    InputStream routes = LavoisierFile.SERVICE_ROUTES.openIfAvailable();
    // Without a routes file, a built-in pair of routes is used.
    if( routes != null )
      m_routes = RouteManager.load(routes);
    else 
    {
      m_routes = new RouteManager(
         Arrays.asList(new String[]{"/lavoisier/{view}={view}","/favicon.ico="})) ;
    }
    // The delegate is built here rather than registered with the server, and it reads its own
    // header configuration.
    m_lavoisier = new LavoisierHttpHandler("/lavoisier/*", serverProperties);
  }
  
  @Override
  public void service(ServiceRequest request, Response response) throws IOException
  {
    String redirect = m_routes.getRedirect(request.getGrizzlyRequest().getServerName(), request.getPathInfo(), request.getQueryString());
    if (redirect == null)
    {
      // No status or body is set for a request that no route matches.
      s_logger.fine("Ignoring request: "+request.getPathInfo());
    }
    else if (redirect.startsWith("http://") || redirect.startsWith("https://"))
    {
      s_logger.info("Route: "+redirect);
      
      Method method = request.getGrizzlyRequest().getMethod();
      if (!Method.GET.equals(method))
      {
        // Only a GET may be turned into a redirect; other methods surface to Grizzly as an
        // IOException.
        throw new IOException("Can not redirect because HTTP method is: "+method.getMethodString());
      }

      response.setStatus(HttpStatus.FOUND_302.getStatusCode());
      response.setHeader(Header.Location, redirect);
      response.finish();
    }
    else
    {
      s_logger.info("Route: "+redirect);
      RouteRequest route = new RouteRequest(redirect);

      // redirect the request internally
      request.setPathInfo("lavoisier/"+route.getPath());
      request.setQueryString(route.getQueryAsString());
      m_lavoisier.service(request, response);
    }
  }
}
