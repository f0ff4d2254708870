/*
 * Serves files found on the Java classpath, but only when the requested path stays inside the
 * working directory and matches an entry of the allow list loaded at construction. A request is
 * checked in order: path confinement, non-empty allow list, classpath lookup, If-Modified-Since
 * parsing, allow list match, freshness, then directory test, and each failure ends the response
 * with its own status. Content is streamed with a MIME type chosen by file extension and a
 * Last-Modified header taken from the file or the JAR holding it.
 */
package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.helpers.ServiceRequest;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.service.ServerProperties;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;

/**
 * Handler to serve resource files (css, js, etc.) located in the Java classpath
 */
public class ResourceHttpHandler extends AbstractHttpHandler {
	private static Logger s_logger = Logger.getLogger(ResourceHttpHandler.class.getName());

	/**
	 * Base path of this application<br>
	 * Typically, Absolute path is something like <vendor>/<appliction>[/bin]<br>
	 */
	private static String BASE_PATH;
	static {
		try {
			// The canonical working directory, against which each request's canonical path is
			// compared to confine access.
			BASE_PATH = new File(".").getCanonicalPath();
		} catch (IOException e) {
			s_logger.log(Level.SEVERE, "Failed to canonize path: " + new File(".").getAbsolutePath(), e);
		}
	}

	/**
	 * Allowed files or folders to serve<br>
	 * NB: list of allowed resources is always relative to the JAR file
	 */
	private Properties m_allow;

	public ResourceHttpHandler(String path, ServerProperties serverProperties) throws ConfigurationException {
		super(path, serverProperties);
		m_allow = LavoisierFile.SERVICE_RESOURCE_ALLOW.getPropertiesIfAvailable();
	}

	@Override
	public void service(ServiceRequest request, Response response) throws IOException {
		String relativePath = request.getPathInfo().substring(1);
		// Resolving against the working directory and canonicalizing removes '..' segments: with
		// base /srv/app, '/../etc/x' becomes /srv/etc/x and is rejected.
		String path = new File(relativePath).getCanonicalPath();
		// Appending the separator stops a sibling such as /srv/appx from passing as inside
		// /srv/app.
		if (!path.equals(BASE_PATH) && !path.startsWith(BASE_PATH.endsWith(File.separator) ? BASE_PATH : BASE_PATH + File.separator)) {
			throw new MalformedURLException("Not allowed to access file outside of classpath: " + path + " [" + BASE_PATH + "]");		
		}
		// Turns /srv/app/css/a.css into css/a.css, the form used both for the classpath lookup and
		// for matching allow list keys.
		path = path.substring(BASE_PATH.length()).replace('\\', '/').replaceFirst("^/", "");
		if (m_allow == null || m_allow.isEmpty()) {
			s_logger.log(Level.WARNING, "No resource allowed");
			response.getWriter().write("No resource allowed\n");
			response.setStatus(HttpStatus.FORBIDDEN_403.getStatusCode(), "No resource allowed");
			response.finish();
			return ;
		}
		URL url = ResourceHttpHandler.class.getResource("/" + path);
		if (url == null) {
			s_logger.log(Level.WARNING, "Resource not found: " + path);
			response.setContentType("text/plain");
			response.getWriter().write("Resource not found: " + path + "\n");
			response.setStatus(HttpStatus.NOT_FOUND_404.getStatusCode(), "Resource not found: " + path);
			response.finish();
			return ;
		}

		SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		Date ifModifiedSince = null;
		String ims = request.getGrizzlyRequest().getHeader(Header.IfModifiedSince);
		if (ims != null) {
			try {
				// An unparsable date is answered with 400 rather than ignored.
				ifModifiedSince = formatter.parse(ims);
			} catch (ParseException e) {
				response.setStatus(HttpStatus.BAD_REQUEST_400.getStatusCode(), "Bad format in header: " + Header.IfModifiedSince);
				response.finish();
				return ;
			}
		}
		
		if (!isAllowed(path)) {
			s_logger.log(Level.WARNING, "Forbidden: " + path);
			response.getWriter().write("Forbidden: " + path + "\n");
			response.setStatus(HttpStatus.FORBIDDEN_403.getStatusCode(), "Forbidden: " + path);
			response.finish();
			return ;
		}		

		
		// For a jar URL the file part looks like file:/lib/x.jar!/css/a.css; dropping the first
		// five characters and cutting at .jar!/ leaves /lib/x.jar, whose modification time is
		// used.
		File file = "jar".equals(url.getProtocol()) ? new File(url.getFile().substring(5).split("\\.jar!/")[0] + ".jar") : new File(url.getFile());
		// The header time is one second past the file time, so a client sending it back as
		// If-Modified-Since passes the >= test below even though the date format drops
		// milliseconds.
		Date lastModified = new Date(file.lastModified() + 1000);
		if (ifModifiedSince != null && ifModifiedSince.getTime() >= file.lastModified()) {
			response.setStatus(HttpStatus.NOT_MODIFIED_304.getStatusCode(), "Not modified: " + path);
			response.finish();
			return ;			
		}
		response.setHeader(Header.LastModified, formatter.format(lastModified));
		
		InputStream in = url.openStream();
		try {
			if (path.endsWith("/") || isDirectory(in)) {
				in.close();
				s_logger.log(Level.WARNING, "Forbidden: " + path);
				response.getWriter().write("Forbidden: " + path + "\n");
				response.setStatus(HttpStatus.FORBIDDEN_403.getStatusCode(), "Forbidden: " + path);
				response.finish();
				return ;			
			}

			// Takes the extension after the last dot, so a.min.js gives js; a missing or unmapped
			// extension leaves the content type unset.
			int index = path.lastIndexOf('.');
			if (index > -1) {
				String ext = path.substring(index + 1);
				MimeType type = MimeType.getMap().get(ext);
				if (type != null) {
					response.setContentType(type.getType());
				}
			}

			byte[] buffer = new byte[16384];
			int len;
			while ((len = in.read(buffer)) != -1) {
				response.getOutputStream().write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		response.finish();
	}
	
	/**
	 * Is the resource given by path allowed
	 * @param path resource path
	 * @return true if resource path is listed in allowed resources
	 */
	private boolean isAllowed(String path) {
		for (String key : m_allow.stringPropertyNames()) {
			// A key matches itself or works as a folder prefix: key css allows css/a.css but not
			// cssx/a.css.
			if (path.equals(key) || path.startsWith(key.endsWith("/") ? key : key + "/")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Is the path a directory
	 * @param in inputStream to test
	 * @return true if the path is a directory
	 * @throws IOException
	 */
	public boolean isDirectory(InputStream in) throws IOException {
		// Classifies by stream type: a BufferedInputStream counts as a file, a
		// ByteArrayInputStream as a directory, and otherwise a NullPointerException from
		// available() means directory.
		boolean FILE = false, DIRECTORY = true;
		if (in instanceof BufferedInputStream) {
			return FILE;
		}
		if (in instanceof ByteArrayInputStream) {
			return DIRECTORY;
		}
		try {
			in.available();
			return FILE;
		} catch (NullPointerException e) {
			return DIRECTORY;
		}
	}
}
