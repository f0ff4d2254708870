package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.parameter.Request;

/**
 * Component to send an XML document from the cache toan XML event handler
 * for a client request.
 */
public class ViewXMLEventHandlerRunnable extends ViewRunnable
{
	// Input
	private XMLEventHandler m_out;
	private Request m_request;
	
	/**
	 * Constructs an XML event handler writer from the cache. 
	 * @param out Output XML event handler
	 * @param request Request
	 */
	ViewXMLEventHandlerRunnable(ViewDirect view, XMLEventHandler out, Request request)
	{
		super(view);
		m_out = out;
		m_request = request;
	}
	
	/**
	 * Sends the XML document to the XML event handler.
	 * A failure is kept for {@link #rethrow()}.
	 */
	public void run()
	{
		try
		{
			// The run() method cannot throw checked exceptions, so a failure is kept and later
			// surfaced by rethrow().
			m_view.writeToXMLEventHandler(m_out, m_request);
		}
		catch(LavoisierException xcp)
		{
			// Only LavoisierException is captured; runtime exceptions still propagate out of
			// run().
			m_exception = xcp;
		}
	}
}
