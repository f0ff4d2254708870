package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.parameter.Request;

/**
 * Component to send an XML document from the cache to an XML ouput stream for
 * a client request.
 */
public class ViewOutputStreamRunnable extends ViewRunnable
{
	// Request
	private Result m_out;
	private Request m_request;
	private Renderer m_renderer;
	
	/**
	 * Constructs an output stream writer from the cache. 
	 * @param out Output stream
	 * @param request Request
	 */
	ViewOutputStreamRunnable(ViewDirect view, Result out, Request request, Renderer renderer)
	{
		super(view);
		m_out = out;
		m_request = request;
		m_renderer = renderer;
	}
	
	/**
	 * Sends the XML document to the output stream.
	 * A failure is kept for {@link #rethrow()}.
	 */
	public void run()
	{
		try
		{
			// A failure is stored instead of thrown because run() cannot declare checked
			// exceptions. The caller reads it through rethrow() after the task has finished.
			m_view.writeToOutputStream(m_out, m_request, m_renderer);
		}
		catch(LavoisierException xcp)
		{
			// Only LavoisierException is captured here; runtime exceptions still escape run().
			m_exception = xcp;
		}
	}
}
