/*
 * Runs the work of a direct view in a separate thread and waits for it, interrupting that thread
 * once the configured timeout has passed. The outcome of the run comes back to the caller through
 * the runnable.
 */
package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.parameter.Request;

import java.util.Date;

public class ViewDirectInterruptible extends ViewAbstract 
{
   private ViewDirect m_view;
   
   
   public ViewDirectInterruptible(Engine engine, _View config, PostProcessor postProcessor)
   {
   	super(engine, config, postProcessor);
   	// The inner view has its own status factory, so the statuses of these calls are recorded
   	// there.
   	m_view = new ViewDirect(engine, config, postProcessor);   	
   }

   public void writeToXMLEventHandler(XMLEventHandler out, Request request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		run(new ViewXMLEventHandlerRunnable(m_view, out, request));
	}

	public void writeToOutputStream(Result out, Request request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		run(new ViewOutputStreamRunnable(m_view, out, request, renderer));
	}

	private void run(ViewRunnable r) throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
	{
		// get timeout
		Date d = new Date();
		// The deadline is now plus the configured duration, added to the Date in place; with 30
		// seconds it lands 30000 ms after this line.
		m_config.timeout.addTo(d);
		long timeout = d.getTime();
		
		// create thread
		Thread t = new Thread(r);
		t.start();
		
		// wait
    	while (t.isAlive() && ! t.isInterrupted())
    	{
    		// Checked every 500 ms, so the interrupt comes up to about half a second late. The
    		// loop ends once the worker finishes or its interrupt flag is seen, even if the worker
    		// is still running.
    		if (System.currentTimeMillis() > timeout)
    		{
    			t.interrupt();
    		}
			try
			{
				Thread.currentThread().sleep(500);
			}
			catch (InterruptedException e)
			{
				// nothing to do
			}
    	}
    	r.rethrow();
	}
}
