package fr.seltatix.lavoisier.authenticator.action;

import fr.seltatix.lavoisier.helpers.URLStreamFactory;
import fr.seltatix.lavoisier.interfaces.authenticator.Action;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public class SendHTMLFormAction
	implements Action
	{
	private static Logger s_logger = Logger.getLogger(SendHTMLFormAction.class.getName());

	private String m_url;
	
	/**
	 * Create an action sending an HTML form
	 * @param url the URL of the HTML form resource
	 */
	public SendHTMLFormAction(String url)
		{
		m_url = url;
		}

	/**
	 * Send the HTML form to the client
	 * @param response grizzly response
	 * @throws IOException if the resource cannot be found or read
	 */
	@Override
	public void execute(Response response) 
		throws IOException
		{
		s_logger.log(Level.FINEST, "sending HTML form");
		InputStream in = URLStreamFactory.open(m_url);
		if( in ==  null ){
			throw new IOException("[INTERNAL ERROR] Resource not found: " + m_url);
		}
		try {
			OutputStream out = response.getOutputStream();
			copy(in, out);
			out.close();
		} finally {
			in.close();
		}
		response.setStatus(HttpStatus.OK_200.getStatusCode());
		response.finish();		
		}

	/**
	 * Copy the input stream into the output stream
	 * @param in the source stream
	 * @param out the destination stream
	 * @throws IOException
	 */
    private static void copy(InputStream in, OutputStream out) 
    	throws IOException 
    	{
        // Copy the resource contents, but do not close streams
        byte[] buffer = new byte[1024];
        int len;
        while( (len = in.read(buffer)) > -1 ) {
            out.write(buffer, 0, len);
        }
    	}
	}
