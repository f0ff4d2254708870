/*
 * Each call builds a fresh chain from the view's configuration and its post-processors, runs it
 * into the caller's handler or result, and reports the outcome to the status tracker. A failure of
 * the main chain gets one retry through the fallback factory. If that retry fails, or the factory
 * refuses it, the exception is tagged with the view name, recorded, and thrown again narrowed to
 * the declared types.
 */
package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.factory.FallbackChainFactory;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusRWMode;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

/**
 * Runs the view's chain in the caller's thread and records its status for each call. When the
 * chain fails, the fallback of the connector, if it accepts the failure, gives the data instead.
 */
public class ViewDirect extends ViewAbstract
{
   /**
    * Built once from the view configuration and shared by every call; it supplies a replacement
    * chain when the main one fails.
    */
   private FallbackChainFactory<LavoisierException> m_fallback;

   protected ViewDirect(Engine engine, _View config, PostProcessor postProcessor)
   {
   	super(engine, config, postProcessor);
   	m_fallback = new FallbackChainFactory<LavoisierException>(config);
   }

   public void writeToXMLEventHandler(XMLEventHandler out, Request request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
   	// READ mode marks a caller's read, as opposed to the WRITE status that a cache refresh uses.
   	ViewStatusUpdate status = m_statusFactory.getViewStatusUpdate(request, ViewStatusRWMode.READ);
   	try
   	{
   		EvalXPathContext context = createEvalXPathContext(request);
   		ChainOfAdaptors chain;
   		try
   		{
		   	// get chain from view
	   		chain = createChain(status, context);
		   	// optional post processors
		   	if (m_postProcessor != null)
		   		m_postProcessor.addProcessorsOptional(chain);
				// execute chain 
				chain.writeToContentHandler(out);
   		}
   		catch (LavoisierException e)
   		{
   			// Any LavoisierException from the fallback factory or from running its chain escapes
   			// this inner catch and lands in the outer one, so there is at most one retry.
   			chain = m_fallback.createChain_or_rethrow(context, e);
		   	if (m_postProcessor != null)
		   		m_postProcessor.addProcessorsOptional(chain);
				chain.writeToContentHandler(out);
   		}
			// Reached only when the main chain or its fallback completed, so a call ends its
			// status at most once.
			status.end();
   	}
   	catch (LavoisierException e)
   	{
   		// The view name is set before status.end(e), so the recorded failure and the rethrown one
   		// both carry it.
   		e.setViewId(m_config.name);
   		status.end(e);
   		rethrow(e);
   	}
   }

   /**
    * Same flow as writeToXMLEventHandler, except that updateChain adds the optional
    * post-processors and the renderer.
    */
   public void writeToOutputStream(Result out, Request request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
   	// create ViewStatus for update
   	ViewStatusUpdate status = m_statusFactory.getViewStatusUpdate(request, ViewStatusRWMode.READ);

   	try
   	{
   		EvalXPathContext context = createEvalXPathContext(request);
   		ChainOfAdaptors chain;
   		try
   		{
				// get chain from view
				chain = createChain(status, context);
			   // renderer adaptor
		   	updateChain(chain, renderer);
				// execute chain 
				chain.writeToOutputStream(out);
   		}
   		catch (LavoisierException e)
   		{
   			chain = m_fallback.createChain_or_rethrow(context, e);
		   	updateChain(chain, renderer);
				chain.writeToOutputStream(out);
   		}
			status.end();
   	}
   	catch (LavoisierException e)
   	{
   		e.setViewId(m_config.name);
   		status.end(e);
   		rethrow(e);
   	}
   }
   
   /**
    * Narrows the exception to the checked types the public methods declare. An exception of none
    * of these types is not thrown, so the caller then returns normally and the failure is kept
    * only in the status.
    */
   private static void rethrow(Exception e) throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
		if (e instanceof InitializationException) throw (InitializationException)e;
		if (e instanceof ConfigurationException) throw (ConfigurationException)e;
		if (e instanceof AdaptorException) throw (AdaptorException)e;
		if (e instanceof ConversionException) throw (ConversionException)e;
		if (e instanceof ValidationException) throw (ValidationException)e;
   }
}
