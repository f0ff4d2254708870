/*
 * Answers every request with a 302 redirect to the same URL rebuilt for HTTPS, using the HTTP and
 * HTTPS ports read from the server properties at construction.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.service.ServerProperties;
import fr.seltatix.lavoisier.service.ServerProperty;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

public class RedirectToHttpsHandler extends AbstractHttpHandler {
	/** http port */
	private int HTTP_PORT;
	/** https port */
	private int HTTPS_PORT;

	public RedirectToHttpsHandler(String path, ServerProperties serverProperties) {
		super(path, serverProperties);
		HTTP_PORT     = serverProperties.getInteger(ServerProperty.LAVOISIER_HTTP_PORT);
		HTTPS_PORT    = serverProperties.getInteger(ServerProperty.LAVOISIER_HTTPS_PORT);
	}

	@Override
	public void service(ServiceRequest request, Response response) throws IOException {
		// The request URL excludes the query, so the query is appended back after a '?' to keep
		// parameters across the redirect.
		StringBuilder builder = request.getGrizzlyRequest().getRequestURL();
		String query = request.getQueryString();
		if (query != null) {
			builder.append('?').append(query);
		}
		String httpUrl  = builder.toString();
		String httpsUrl = httpUrl.replaceFirst("http://", "https://").replaceFirst(":" + HTTP_PORT + "/", ":"+ HTTPS_PORT + "/");
		response.setContentType("text/plain");
		response.getOutputStream().write("Redirecting to HTTPS".getBytes());
		response.setStatus(HttpStatus.FOUND_302.getStatusCode(), "Redirecting to HTTPS");
		response.setHeader(Header.Location, httpsUrl);
		response.finish();
	}
}
