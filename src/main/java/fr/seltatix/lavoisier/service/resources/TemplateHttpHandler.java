/*
 * Renders the template named by the request path into an XSL stylesheet, passing the decoded query
 * parameters to it. When the template cannot be obtained, the /xsl/error.xsl template is rendered
 * instead, with error parameters replacing the query ones. A failure while writing yields a
 * plain-text 404.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.html.XSLTemplate;
import fr.seltatix.html.XSLTemplateFactory;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.service.ServerProperties;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;
import org.xml.sax.SAXParseException;

/**
 * HttpHandler serving XSL stylesheets generated from templates
 */
public class TemplateHttpHandler extends AbstractHttpHandler {
	private static Logger s_logger = Logger.getLogger(TemplateHttpHandler.class.getName());

	public TemplateHttpHandler(String path, ServerProperties serverProperties) {
		super(path, serverProperties);
	}

	@Override
	public void service(ServiceRequest request, Response response) throws IOException {
		// Drops the leading slash of the path info, so /a/b names template a/b.
		String path  = request.getPathInfo().substring(1);
		// The query is split first and each name and value is decoded afterwards, so an
		// encoded '&' or '=' stays part of the value.
		String query = request.getQueryString();
		Map<String, String> parameters = new HashMap<>();
		if (query != null) {
			for (String p : query.split("&")) {
				// Pieces without an '=' are skipped.
				// For a repeated name, the last value wins.
				int eq = p.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String name  = URLDecoder.decode(p.substring(0, eq), "UTF-8");
				String value = URLDecoder.decode(p.substring(eq + 1), "UTF-8");
				parameters.put(name, value);
			}
		}
		
		XSLTemplate template;
		try {
			// SAXParseException is caught before the general case so the error page can show the
			// line and column of the syntax error.
			template = XSLTemplateFactory.getTemplate(path);
		} catch(SAXParseException e) {
			try {
				template = XSLTemplateFactory.getTemplate("/xsl/error.xsl");
			} catch (Exception e2) {
				// If even the error template cannot be loaded, the cause is rethrown as an
				// IOException.
				throw new IOException(e2);
			}
			// Query parameters are discarded so the error template receives only title, message
			// and, for syntax errors, position.
			parameters.clear();
			parameters.put("title", "Syntax error in template '" + path + "'");
			parameters.put("position", " at line=" + e.getLineNumber() + ", column=" + e.getColumnNumber());
			parameters.put("message", e.getMessage());
		} catch (Exception e) {
			try {
				template = XSLTemplateFactory.getTemplate("/xsl/error.xsl");
			} catch (Exception e2) {
				throw new IOException(e2);
			}
			parameters.clear();
			parameters.put("title", "Failed to compile HTML template: " + path);
			parameters.put("message", e.getMessage());
			// Only this branch logs; syntax errors are reported to the client alone.
			s_logger.log(Level.WARNING, "Failed to generate XSL stylesheet for template: " + path, e);
		}
		try {
			response.setContentType("text/xsl");
			template.writeXSL(response.getOutputStream(), parameters);
			response.finish();
		} catch (Exception e) {
			s_logger.log(Level.WARNING, "Failed to send response", e);
			response.setContentType("text/plain");
			response.getOutputStream().write((e.getMessage() + "\n").getBytes());
			// The exception message serves both as body text and as the reason phrase of the 404.
			response.setStatus(HttpStatus.NOT_FOUND_404.getStatusCode(), e.getMessage());
		}
	}
}
