/*
 * Runs a Lavoisier view for an HTTP request. The path gives the view and an optional XPath, the
 * query may pick an authenticator or ask for a download, and the engine lists the authenticators
 * the view accepts. A chain of candidate authenticators is built and tried in order against the
 * Grizzly session until one yields a user the engine authorizes. Then the reserved query keys are
 * stripped, a POST body is decoded, and Engine.execute writes into a DownloadResult or a
 * ResponseResult. Each failure ends the request early through sendError with a matching status.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.chaining.AdaptorConfigurator;
import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.engine.HTTPRequest;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;
import fr.seltatix.lavoisier.interfaces.authenticator.ResponsibilityHandler;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionStorable;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.UserException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.service.DownloadResult;
import fr.seltatix.lavoisier.service.ResponseResult;
import fr.seltatix.lavoisier.service.ServerProperties;
import fr.seltatix.lavoisier.service.ServerProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.server.Session;
import org.glassfish.grizzly.http.util.HttpStatus;

public class LavoisierHttpHandler extends AbstractHttpHandler
{
  private static Logger s_logger = Logger.getLogger(LavoisierHttpHandler.class.getName());
  /**
   * Extra response headers from the optional service headers file; null when that file is absent,
   * in which case none are added.
   */
  private Properties m_headers;
  
  public LavoisierHttpHandler(String path, ServerProperties serverProperties) throws ConfigurationException
  {
    super(path, serverProperties);
    m_headers = LavoisierFile.SERVICE_HTTP_HEADERS.getPropertiesIfAvailable();
  }

  @Override
  public void service(ServiceRequest request, Response response) throws IOException 
  {
    // add HTTP headers, if configured
    if (m_headers != null)
    {
      // Headers are set first so they also appear on responses that end in an error.
      for(String name : m_headers.stringPropertyNames())
      {
        String value = m_headers.getProperty(name);
        response.setHeader(name, value);
      }
    }
    
    //////////////////////////////
    // Prepare everything
    //////////////////////////////
    
    // create the Lavoisier request
    Request grizzlyRequest = request.getGrizzlyRequest();
    // Collects the URL, query, path, user and POST body before being handed to the engine.
    HTTPRequest lavoisierRequest = new HTTPRequest();
    
    // set the request URL
    lavoisierRequest.setUrl(request.getGrizzlyRequest().getRequestURL().toString()
        + ((request.getQueryString()!=null)?"?"+request.getQueryString():""));
    
    // Set the original HTTP query
    if (request.getQueryString() != null)
    {
      lavoisierRequest.setQuery(request.getQueryString());
    }
    
    // Get the requested HTTP method (GET or POST)
    Method method =  grizzlyRequest.getMethod();
    
    // Determine the view.
    // Request URL looks like:      http://host:port/lavoisier/viewId/xpath
    String view = "_default_";
    // Stays null when the path names only a view, e.g. "/myview".
    String xpath = null;
    boolean download = false;
    // With a limit of 3, "/myview/a/b" splits into ["", "myview", "a/b"], giving view "myview" and
    // xpath "/a/b"; "/" gives ["", ""] and keeps the default view.
    String[] path_elements = request.getPathInfo().split("/", 3);
    if( path_elements.length > 1 )
    {
      if( path_elements[1].length()>0 ) view = path_elements[1];
      if( path_elements.length > 2 ) xpath = "/"+path_elements[2];
    }
    
    // Determine if the query requests a download
    String DOWNLOAD = ReservedKeywords.download.name();
    if (lavoisierRequest.getQuery().containsKey(DOWNLOAD))
    {
      String value = lavoisierRequest.getQuery().getProperty(DOWNLOAD);
      // Only a case-insensitive "true" enables download; "1" or "yes" leave it off.
      download = Boolean.parseBoolean(value);
    }
    
    //////////////////////////////////////////////
    // authenticate the client (if needed)
    //////////////////////////////////////////////

    // Retrieve information from Lavoisier repository
    String authenticatorsId;
    Map<String, Authenticator> supportedAuth;
    // A view unknown to the configuration surfaces here as a ConfigurationException and is
    // answered with 404.
    try
    {
      // Get authenticators id for this view
      authenticatorsId = m_engine.getAuthenticatorsId(view);
      // Get authenticators list for this section
      supportedAuth = m_engine.getAuthenticators(authenticatorsId);
    }
    catch (ConfigurationException e)
    {
      super.sendError(response, HttpStatus.NOT_FOUND_404, e);
      return;
    }
    
    // build authentication list for this request
    List<Authenticator> chain = new ArrayList<Authenticator>();
    String AUTH = ReservedKeywords.auth.name();
    // An explicit auth query parameter bypasses the responsibility checks below and must name one
    // of the view's authenticators, otherwise the answer is 401.
    if (lavoisierRequest.getQuery().containsKey(AUTH))
    {
      // Match from http query on field 'auth'
      String authId = lavoisierRequest.getQuery().getProperty(AUTH);
      if (!supportedAuth.containsKey(authId))
      {
        super.sendError(response, HttpStatus.UNAUTHORIZED_401, "View " + view
            + " does not support this authentication mode: "+authId);
        return;
      }
      chain.add(supportedAuth.get(authId));
    }
    else if (!supportedAuth.isEmpty())
    {
      // Get an AuthenticatedUser matching the request information
      int index = 1;
      // Each authenticator votes on the request: YES replaces the chain with itself alone and ends
      // the vote, MAYBE is appended, and NO is dropped unless it is the last one. For votes NO,
      // MAYBE, NO the chain becomes [second, third]; for NO, NO it is [second]. The order follows
      // iteration over the map returned by the engine.
      candidates:
      for (Authenticator candidateAuth : supportedAuth.values())
      {
        ResponsibilityHandler responsibility = candidateAuth.getResponsibilityHandler();
        switch(responsibility.isResponsibleFor(grizzlyRequest))
        {
          case YES:
            chain.clear() ;
            chain.add(candidateAuth) ;
            break candidates;
          case MAYBE:
            chain.add(candidateAuth);
            break ;
          case NO:
            if (index==supportedAuth.size()) chain.add(candidateAuth);
            break ;
        }
        index++;
      }
    }
    
    // Set the session.
    for (Cookie c : grizzlyRequest.getCookies())
    {
        // A session cookie sent by the client selects the existing Grizzly session before
        // getSession is called, so a user stored earlier is found again.
        if(c.getName().equals("JSESSIONID"))
        {
            grizzlyRequest.setRequestedSessionId(c.getValue());
        }
    }
    Session session = grizzlyRequest.getSession();
    // A session without attributes is treated as new and gets its start time and timeout.
    if (session.attributes().isEmpty())
    {
      // if it's a new session, set the start and expiry date
      session.setTimestamp(System.currentTimeMillis());
      // The configured value is multiplied by 1000, so 1800 becomes a timeout of 1800000
      // milliseconds.
      session.setSessionTimeout(m_serverProperties.getInteger(ServerProperty.LAVOISIER_SESSION_TIMEOUT) * 1000);
    }
    
    // Try each authenticator of the chain until one authenticates the user
    if (!chain.isEmpty())
    {
      // Position of the current authenticator, used to detect the last one and answer 401 when it
      // also fails.
      int index = 1;
      for (Authenticator<ResponsibilityHandler, AuthenticatorInput, AuthenticatedUser> authenticator : chain)
      {
        // check if a user is already authenticated
        String authId = authenticator.getResponsibilityHandler().getAuthId();
       
        // Retrieve stored parameters
        try
        {
          // Each candidate is configured with the parameters stored for its section and with the
          // current view before it is used.
          ParameterValue[] parameters = m_engine.getAuthenticatorParameters(authenticatorsId, authenticator);
          // Configure authenticator with graph parameters
          AdaptorConfigurator<Authenticator> configurator = new AdaptorConfigurator<Authenticator>();
          authenticator = configurator.getConfiguredAdaptor(view, authenticator, parameters) ;
        }
        catch (InitializationException e)
        {
          super.sendError(response, HttpStatus.INTERNAL_SERVER_ERROR_500, e);
          return;
        }
        catch (ConfigurationException e)
        {
          super.sendError(response, HttpStatus.NOT_FOUND_404, e);
          return;
        }
         
        // Try retrieving user information from session
        AuthenticatedUser auth_user = null;
        // The session attribute is keyed by the authenticator's auth id, so a user stored under
        // one id is not reused by an authenticator with a different id.
        if(session.getAttribute(authId) == null)
        {
          // Perform authentication
          AuthenticatorInput input = authenticator.getAuthenticatorInput();
          try
          {
            // 1. pass the HTTP request to the authenticator
            input.setRequest(grizzlyRequest);

            // check for a pre-authentication action
            Action preAction = authenticator.getPreAction(input);
            // A pre-action, or an Action returned as the principal, takes over the response
            // entirely, so the request stops without running the view.
            if(preAction != null)
            {
              preAction.execute(response) ;
              return ;
            }

            // 2. get principal and authenticate user is necessary
            Principal principal = authenticator.getPrincipal(input) ;
            if(principal == null)
            {
              super.sendError(response, HttpStatus.INTERNAL_SERVER_ERROR_500, 
                  "Method Authenticator.getPrincipal() SHOULD NEVER return null");
              return ;
            }
            else if(principal instanceof Action)
            {
              Action postAction = (Action) principal ;
              postAction.execute(response) ;
              return ;
            }
 
            // 4. prepare user record
            auth_user = authenticator.getAuthenticatedUser(principal);

            // 5. store user in session, if authenticator asks for it
            if (authenticator instanceof SessionStorable)
            {
              // Only SessionStorable authenticators keep the user in the session; others
              // authenticate again on every request.
              session.setAttribute(authId, auth_user);
            }
          }
          catch (LoginException e)
          {
            // A failed login is only logged; auth_user stays null and the loop moves on to the
            // next authenticator or ends with 401.
            s_logger.log(Level.WARNING, "Failed to authenticate with: "
                + authenticator.getClass().getSimpleName(), e);
          }
        }
        else
        {
          auth_user = (AuthenticatedUser)session.getAttribute(authId);
          lavoisierRequest.setUser(auth_user);
        }

        if (auth_user != null)
        {
          // 7. store user in http query
          lavoisierRequest.setUser(auth_user);

          // restrict request according to user role
          try
          {
            // A user authorized for the view ends the chain; an authenticated but unauthorized
            // user gets 403 without the remaining authenticators being tried.
            if (m_engine.isAuthorized(authenticatorsId, authenticator, view, lavoisierRequest))
            {
              break;
            }
            super.sendError(response, HttpStatus.FORBIDDEN_403, "Not authorized to access view: "+view);
            return;
          }
          catch (ConfigurationException e)
          {
            String message = "Failed to execute request '/" + view
                + ((xpath == null) ? "" : xpath) + "'";
            super.sendError(response, HttpStatus.NOT_FOUND_404, message, e);
            return;
          }
        }
        // Reached only when this authenticator produced no user; on the last one the request ends
        // with 401.
        if (index == chain.size())
        {
          super.sendError(response, HttpStatus.UNAUTHORIZED_401, 
              "Could not authenticate user for view: " + view);
          return;
        }
        s_logger.log(Level.WARNING, "trying next Authenticator");
        index++;
      }
    }
    
    // Set after authentication; null when the path had no XPath part.
    lavoisierRequest.setPath(xpath);

    // removes reserved parameters from query
    for (ReservedKeywords reserved : ReservedKeywords.values())
    {
      // The reserved keys were already read above; removing them keeps them out of the query the
      // view receives.
      lavoisierRequest.removeQueryKey(reserved.name());
    }
    
    // creates the response handler
    Result result = null;
    // The download flag alone chooses the result type that will write the response.
    if (download)
    {
      result = new DownloadResult(response, view);
    }
    else
    {
      result = new ResponseResult(response, view);
    }
    
    // Processing request
    s_logger.log(Level.FINE, "Executing view " + view);
    
    // if POST, retrieves request body
    if (Method.POST.equals(method))
    {
      ByteArrayOutputStream sw = new ByteArrayOutputStream();
      // The whole body is buffered in memory, and the request stream is closed before decoding.
      LavoisierHttpHandler.copyBytes(sw, grizzlyRequest.getInputStream());
      sw.close();
      // The body is URL-decoded as UTF-8, so "a%20b" becomes "a b" and "+" becomes a space.
      String inputRequest = URLDecoder.decode(sw.toString(), "UTF-8");
      s_logger.log(Level.FINEST, "decoded_input=" + inputRequest);
      try
      {
        lavoisierRequest.setPost(inputRequest);
      }
      catch (UserException e)
      {
        // A body rejected by setPost is a client error and is answered with 400.
        super.sendError(response, HttpStatus.BAD_REQUEST_400, e);
        return;
      }
    }

    // generates the response
    try
    {
      // finish is called here only on success; on failure the catch block sends the error through
      // sendError, which finishes the response.
      m_engine.execute(result, view, lavoisierRequest);
      response.finish();
    }
    catch (Exception e)
    {
      String message = "Failed to execute request '/" + view
          + ((xpath == null) ? "" : xpath) + "'";
      // Any failure during execution, whatever its kind, is answered with 404 and a message naming
      // the view and XPath.
      super.sendError(response, HttpStatus.NOT_FOUND_404, message, e);
    }
  }

  private static void copyBytes(OutputStream out, InputStream in) throws IOException
  {
    // Copies in 16 KB chunks until read reports the end of the stream, then closes the input; the
    // output is left open for the caller.
    byte buffer[] = new byte[16384];
    int len ;
    while((len = in.read(buffer)) > 0) out.write(buffer, 0, len) ;
    in.close() ;
  }
}
