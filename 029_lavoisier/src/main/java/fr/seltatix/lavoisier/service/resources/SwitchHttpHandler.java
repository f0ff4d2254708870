package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.helpers.ServiceRequest;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Response;

/**
 * HttpHandler delegating each request to one of two handlers
 */
public abstract class SwitchHttpHandler extends AbstractHttpHandler {
	/** Handler called if test is true */
	private AbstractHttpHandler m_TRUE;
	/** Handler called if test is false */
	private AbstractHttpHandler m_FALSE;

	/**
	 * The path and server properties are taken from TRUE, so TRUE must not be null. FALSE is only
	 * used when a request selects it.
	 */
	public SwitchHttpHandler(AbstractHttpHandler TRUE, AbstractHttpHandler FALSE) {
		super(TRUE.m_path, TRUE.m_serverProperties);
		m_TRUE = TRUE;
		m_FALSE = FALSE;
	}
	
	@Override
	protected void service(ServiceRequest request, Response response) throws IOException {
		// The choice is made again for every request. The chosen handler receives the same request
		// and response.
		AbstractHttpHandler handler = selectHandler(request) ? m_TRUE : m_FALSE;
		handler.service(request, response);
	}
	
	protected abstract boolean selectHandler(ServiceRequest request);

}
