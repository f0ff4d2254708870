/*
 * Logs a user out of one authenticator section. The path names a section and optionally an
 * authenticator, and getAuthenticator resolves that authenticator through the engine and
 * configures it. service then lets it clear its session state if it implements SessionLogout. The
 * response is a 302 to the configured logout redirect, or a plain 200 when none is configured.
 * Configuration problems are answered with 404 and initialization problems with 500 through
 * sendError.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.chaining.AdaptorConfigurator;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.SessionLogout;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.service.ServerProperties;
import fr.seltatix.lavoisier.service.ServerProperty;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

public class LogoutHttpHandler extends AbstractHttpHandler
{
  /**
   * Indexes into the path segments: the section id comes first, the authenticator name second.
   */
  private static final int SECTION_ID = 0 ;
  private static final int AUTH_ID = 1 ;

  private String m_logoutRedirect;
  
  public LogoutHttpHandler(String path, ServerProperties serverProperties)
  {
    super(path, serverProperties);
    // Read once; a null value selects the 200 answer instead of a redirect.
    m_logoutRedirect = serverProperties.getString(ServerProperty.LAVOISIER_SESSION_LOGOUT_REDIRECT);
  }
  
  @Override
  protected void service(ServiceRequest request, Response response) throws IOException 
  {
    try
    {
      Authenticator authenticator = getAuthenticator(request.getPathInfo()) ;
      if(authenticator instanceof SessionLogout)
      {
        SessionLogout logout = (SessionLogout) authenticator ;
        logout.logout(response) ;
      }
      if (m_logoutRedirect != null)
      {
        response.setStatus(HttpStatus.FOUND_302.getStatusCode());
        response.setHeader(Header.Location, m_logoutRedirect);
      }
      else
      {
        response.setStatus(HttpStatus.OK_200.getStatusCode());
      }
      response.finish();
    }
    catch (InitializationException e)
    {
      super.sendError(response, HttpStatus.INTERNAL_SERVER_ERROR_500, e);
    }
    catch (ConfigurationException e)
    {
      super.sendError(response, HttpStatus.NOT_FOUND_404, e);
    }
  }
  
  private Authenticator getAuthenticator(String path) 
  throws ConfigurationException, IOException, InitializationException
  {
    // The leading slash is dropped before splitting, so "/main/cas" gives ["main", "cas"] and
    // "/main" gives ["main"].
    String[] array = path.substring(1).split("/");
    String authenticatorsId = array[SECTION_ID];
    Map<String, Authenticator> map = m_engine.getAuthenticators(authenticatorsId);
    Authenticator authenticator;
    switch(array.length)
    {
      // AUTH_ID equals 1, so this branch handles a path that names only the section; the section
      // must then hold exactly one authenticator, otherwise the error lists the names to choose
      // from.
      case AUTH_ID:
        if (map.size()==1)
        {
          authenticator = map.values().iterator().next();
        }
        else
        {
          String list = join(map.keySet());
          throw new ConfigurationException("Section '"+authenticatorsId+"' contains several authenticators: "+list);
        }
        break ;
      // With two or more segments the second names the authenticator; any further segments are
      // ignored.
      default:
        String auth = array[AUTH_ID];
        if (map.containsKey(auth))
        {
          authenticator = map.get(auth);
        }
        else
        {
          throw new ConfigurationException("Section '"+authenticatorsId+"' does not contain authenticator: "+auth);
        }
    }
    ParameterValue[] parameters = m_engine.getAuthenticatorParameters(authenticatorsId, authenticator) ;
    AdaptorConfigurator<Authenticator> configurator = new AdaptorConfigurator<Authenticator>();
    // No view applies to a logout, hence the null view passed to the configurator.
    authenticator = configurator.getConfiguredAdaptor(null, authenticator, parameters) ;
    return authenticator;
  }
  
  private static String join(Collection<String> collection)
  {
    char SEPARATOR = ',';
    StringBuilder builder = new StringBuilder();
    if (collection != null)
    {
      for (String item : collection)
      {
        // A separator is put before every item and the first character is dropped at the end: {a,
        // b} builds ",a,b" and returns "a,b".
        builder.append(SEPARATOR);
        builder.append(item);
      }
    }
    return builder.substring(1);
  }
}
