package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.html.XSLTemplate;
import fr.seltatix.html.XSLTemplateFactory;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.helpers.URLStreamFactory;
import fr.seltatix.lavoisier.service.ServerProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public class GeneratedTemplateHttpHandler extends AbstractHttpHandler
{
  private static Logger s_logger = Logger.getLogger(GeneratedTemplateHttpHandler.class.getName());
  
  public GeneratedTemplateHttpHandler(String path, ServerProperties serverProperties)
  {
    super(path, serverProperties);
  }

  @Override
  public void service(ServiceRequest request, Response response) throws IOException
  {
    XSLTemplate template;

    // Extracts the template id from the URL path /generated/x
    String[] path_elements = request.getPathInfo().split("/", 3);
    // For path "/abc" the split yields ["", "abc"], so the id is "abc"; "/" yields ["", ""], whose
    // empty id fails this test.
    if( path_elements.length > 1 && path_elements[1].length()>0 )
    {
      String viewId = path_elements[1];
      InputStream stream = URLStreamFactory.open("memory://" + viewId);
      try
      {
        // If the desired document does not exist or is in error, return the error template
        template = XSLTemplateFactory.getTemplate(viewId, stream);
      }
      catch (Exception e)
      {
        try
        {
          template = XSLTemplateFactory.getTemplate("/xsl/error.xsl") ;
        }
        catch (Exception e2)
        {
          // If even the fallback stylesheet cannot load there is nothing to send, so the failure
          // propagates to Grizzly as an IOException.
          throw new IOException(e2);
        }
        s_logger.log(Level.WARNING, "Failed to generate XSL stylesheet for template: " + viewId, e);
      }
      try
      {
        response.setContentType("text/xsl");
        template.writeXSL(response.getOutputStream());
        response.finish();
      }
      catch (Exception e)
      {
        s_logger.log(Level.WARNING, "Failed to send response", e);
        // A failure while writing the stylesheet is answered with plain text and a 404 carrying
        // the exception message.
        response.setContentType("text/plain");
        response.getOutputStream().write((e.getMessage() + "\n").getBytes());
        response.setStatus(HttpStatus.NOT_FOUND_404.getStatusCode(), e.getMessage());
      }
    }
    else
    {
      super.sendError(response, HttpStatus.BAD_REQUEST_400, "Usage: /generated/<viewId>");
    }
  }
}
