package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.chaining.Chain;
import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.ChainBuilder;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.engine.jmx.ViewStatusUpdate;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import org.dom4j.Element;

/**
 * Runs the view's chain in the caller's thread and records its status for each call.
 */
public class ViewDirect extends ViewAbstract
{
   protected ViewDirect(Engine engine, _View config, PostProcessor postProcessor)
   {
   	super(engine, config, postProcessor);
   }

   public void writeToXMLEventHandler(XMLEventHandler out, String path, Element request)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
   	// Status is always recorded under the user "nobody", whoever the caller is.
   	String userId = "nobody";
   	
   	ViewStatusUpdate status = m_statusFactory.getViewStatusUpdate(userId);
   	try
   	{
	   	// get builder from view
   		ChainBuilder builder = createBuilder(status, path, request);
   		
	   	// optional post processors
	   	if (m_postProcessor != null)
	   		m_postProcessor.addProcessorsOptional(builder);

			// execute chain 
			Chain chain = builder.createAdaptorsChain();
			chain.writeToContentHandler(out);
			// Status ends only after the chain has written everything. On failure it ends with the
			// error, after the view id is attached.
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
    * Same flow as writeToXMLEventHandler, except that updateBuilder adds the optional
    * post-processors and the renderer.
    */
   public void writeToOutputStream(Result out, String path, Element request, Renderer renderer)
   throws InitializationException, ConfigurationException, AdaptorException, ConversionException, ValidationException
   {
   	String userId = "nobody";

   	// create ViewStatus for update
   	ViewStatusUpdate status = m_statusFactory.getViewStatusUpdate(userId);

   	try
   	{
			// get builder from view
			ChainBuilder builder = createBuilder(status, path, request);
			
		   // renderer adaptor
	   	updateBuilder(builder, renderer);

			// execute chain 
	  		Chain chain = builder.createAdaptorsChain();
			chain.writeToOutputStream(out);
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
    * Rethrows e as whichever of the five declared checked types it matches.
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
