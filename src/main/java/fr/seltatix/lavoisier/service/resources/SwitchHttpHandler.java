package fr.seltatix.lavoisier.service.resources;

import fr.seltatix.lavoisier.helpers.ServiceRequest;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Response;

/**
 * HttpHandler delegating each request to one of two handlers
 */
public abstract class SwitchHttpHandler extends AbstractHttpHandler {
	/** Handler called if test is true */
	private AbstractHttpHandler m_whenTrue;
	/** Handler called if test is false */
	private AbstractHttpHandler m_whenFalse;

	/**
	 * The path and server properties are taken from whenTrue, so whenTrue must not be null.
	 * whenFalse is only used when a request selects it.
	 */
	public SwitchHttpHandler(AbstractHttpHandler whenTrue, AbstractHttpHandler whenFalse) {
		super(whenTrue.m_path, whenTrue.m_serverProperties);
		m_whenTrue = whenTrue;
		m_whenFalse = whenFalse;
	}
	
	@Override
	protected void service(ServiceRequest request, Response response) throws IOException {
		// The choice is made again for every request. The chosen handler receives the same request
		// and response.
		AbstractHttpHandler handler = selectHandler(request) ? m_whenTrue : m_whenFalse;
		handler.service(request, response);
	}
	
	protected abstract boolean selectHandler(ServiceRequest request);

}
