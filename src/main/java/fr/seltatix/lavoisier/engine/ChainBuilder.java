package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.chaining.ChainBuilderAbstract;
import fr.seltatix.lavoisier.configuration.adaptor._AbstractAdaptor;
import fr.seltatix.lavoisier.configuration.adaptor._Cache;
import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.configuration.adaptor._Renderer;
import fr.seltatix.lavoisier.configuration.adaptor._Serializer;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.factory.ParameterValueFactory;
import fr.seltatix.lavoisier.engine.rendering.RenderingAdaptorFactory;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.connector.Connector;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.Processor;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.serializer.Serializer;
import fr.seltatix.lavoisier.xpath.XPathContext;

/**
 * Builds a view's adaptor chain. Each added adaptor's configured type is checked against the
 * interface it must implement. Its parameters are resolved through the same context as the
 * connector.
 */
public class ChainBuilder extends ChainBuilderAbstract {

	private XPathContext m_context;
	
	/**
	 * The constructor
	 * @param viewId 
	 */
	public ChainBuilder ( 
		String viewId,
		_AbstractAdaptor adaptorCfg,
		XPathContext context )
	throws ConfigurationException {

		// The connector type must implement Connector. Its parameters are resolved from the given
		// context.
		super(
		      viewId,
				AdaptorClassLoader.adaptors.getVerifiedClass(adaptorCfg.type, Connector.class),
				new ParameterValueFactory(context).createParameterValues(adaptorCfg.parameter));
		// This is kept so that every later adaptor resolves its parameters from the same sources
		// as the connector.
		m_context = context;
	}
	
	public void addSerializer( _Serializer serializerCfg )
	throws ConfigurationException {
		super.addAdaptor(
				AdaptorClassLoader.adaptors.getVerifiedClass(serializerCfg.type, Serializer.class),
				new ParameterValueFactory(m_context).createParameterValues(serializerCfg.parameter));
	}

	public void addProcessor( _Processor processorCfg )
	throws ConfigurationException {
		super.addAdaptor(
				AdaptorClassLoader.adaptors.getVerifiedClass(processorCfg.type, Processor.class),
				new ParameterValueFactory(m_context).createParameterValues(processorCfg.parameter));
	}
	
	/**
	 * Same as addProcessor, with the optional flag set on the parameter factory.
	 * @param processorCfg
	 * @throws ConfigurationException
	 */
	public void addProcessorOptional( _Processor processorCfg )
	throws ConfigurationException {
		// The second factory argument is the optional flag. It is the only difference from
		// addProcessor.
		super.addAdaptor(
					AdaptorClassLoader.adaptors.getVerifiedClass(processorCfg.type, Processor.class),
					new ParameterValueFactory(m_context,true).createParameterValues(processorCfg.parameter));
	}
	
	/**
	 * The cache type must implement SimpleCache.
	 */
	public void addCache( _Cache cacheCfg )
	throws ConfigurationException {
		super.addAdaptor(
				AdaptorClassLoader.adaptors.getVerifiedClass(cacheCfg.type, SimpleCache.class),
				new ParameterValueFactory(m_context).createParameterValues(cacheCfg.parameter));
	}
	
	/**
	 * Add the rendering stage.
	 * @param renderer
	 * @param config
	 * @throws ConfigurationException
	 */
	public void addRenderer( Renderer renderer, _View config )
	throws ConfigurationException {
		
		// The pre-rendering stage is added before the renderer. It converts the view data when its
		// root differs from the root the renderer expects.
		RenderingAdaptorFactory preRenderer = new RenderingAdaptorFactory(config, renderer.getExpectedRoot()); 
		super.addAdaptorFactory(preRenderer);

		_Renderer rendererCfg = config.getRenderer(renderer.getClass());
		// A view with no configuration for this renderer class gets a default one carrying only
		// the class name.
		if (rendererCfg==null) // default configuration  
			(rendererCfg = new _Renderer()).type = renderer.getClass().getName();
		// The class comes from the renderer instance, not from the configured type, so it is not
		// checked against Renderer.
		super.addAdaptor(
					renderer.getClass(),
					new ParameterValueFactory(m_context).createParameterValues(rendererCfg.parameter));
	}
}
