/*
 * Reloads the application configuration for callers on the local machine and restarts the shared
 * Engine with it, then redirects the client to a page under /lavoisier. The new configuration is
 * loaded before the engine is stopped, so a load error is answered with 500 while the running
 * engine is kept. An error during init, after the stop, ends the process with status 1.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.html.XSLTemplateFactory;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.modules.ApplicationLoader;
import fr.seltatix.lavoisier.service.ServerProperties;

import java.io.IOException;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

public class ReloadHttpHandler extends AbstractHttpHandler {
	/** Authorized host(s) */
	private static final String IP4 = "127.0.0.1", IP6 = "0:0:0:0:0:0:0:1";

	private static Logger s_logger = Logger.getLogger(ReloadHttpHandler.class.getName());

	public ReloadHttpHandler(String path, ServerProperties serverProperties) {
		super(path, serverProperties);
	}

	@Override
	public void service(ServiceRequest request, Response response) throws IOException {
		String redirectedView = request.getPathInfo();
		String ip = request.getGrizzlyRequest().getRemoteAddr();
		// Plain string comparison: only these two loopback literals pass, and any other remote
		// address gets 403.
		if (!IP4.equals(ip) && !IP6.equals(ip)) {
			super.sendError(response, HttpStatus.FORBIDDEN_403, "Not authorized to reload configuration");
			return ;
		}
		_Configuration config;
		try {
			config = new ApplicationLoader().load();
		} catch (Exception e) {
			super.sendError(response, HttpStatus.INTERNAL_SERVER_ERROR_500, e);
			return ;
		}
		Engine engine = Engine.getInstance();
		engine.stopEngine();
		try {
			engine.init(config);
		} catch(Exception e) {
			super.sendError(response, HttpStatus.INTERNAL_SERVER_ERROR_500, e);
			s_logger.severe("Failed to reconfigure Lavoisier, stopping the server !");
			System.exit(1);
		}
		// Reached only after init succeeded, so the template factory is cleared once the new
		// configuration is live.
		XSLTemplateFactory.clear();
		// The path info after the handler path is kept, so /index gives /lavoisier/index.
		String home = "/lavoisier" + redirectedView;
		response.setContentType("text/plain");
		response.getOutputStream().write(("Redirecting to home page: " + home).getBytes());
		response.setStatus(HttpStatus.FOUND_302.getStatusCode(), "Redirecting to home page: " + home);
		response.setHeader(Header.Location, home);
		response.finish();
	}
}
