/*
 * Creates RenderingAdaptor instances for one view. Pre-rendering settings come from the view's
 * rendering configuration, or else from a default one processed with the view name. A transformer
 * is looked up by view name and the renderer's expected root. Each createAdaptor call fetches its
 * own transformer and gives it, with the root, to a fresh adaptor.
 */
package fr.seltatix.lavoisier.engine.rendering;

import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.configuration.rendering._PreRenderers;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;

public class RenderingAdaptorFactory extends AdaptorFactory {

	private QName m_renderingRoot;
	private Transformer m_transformer;
	private _PreRenderers m_rendering;
	private String m_viewName;
	
	public RenderingAdaptorFactory(_View config, QName renderingRoot)
	throws ConfigurationException {
		// The prototype passed up has no root or transformer set; the createAdaptor override below
		// builds its own adaptor instead.
		super(new RenderingAdaptor(), null);
		
		m_renderingRoot = renderingRoot;
		
		_PreRenderers rendering;
		if (config.rendering!=null)
			rendering = config.rendering;
		else {
			rendering = new _PreRenderers();
			// A view without rendering settings gets a default set, processed once here for this
			// view name.
			rendering.process(config.name);
		}
		m_rendering = rendering;
		m_viewName = config.name;
		m_transformer = rendering.getTransformer(config.name, renderingRoot);
		if (m_transformer!=null)
			m_transformer.setURIResolver(new RenderingURIResolver());
	}
	
	/**
	 * Creates a new adaptor set up with the rendering root and transformer.
	 * @throws ConfigurationException
	 */
	@Override
	public Adaptor createAdaptor ( ) 
	throws ConfigurationException {
		
		// Every adaptor created here gets its own Transformer instance.
		Transformer transformer = m_rendering.getTransformer(m_viewName, m_renderingRoot);
		// The transformer may be null when no pre-rendering applies for this root; the adaptor
		// then receives null and no resolver is set.
		if (transformer!=null)
			transformer.setURIResolver(new RenderingURIResolver());
		RenderingAdaptor adaptor = new RenderingAdaptor();
		adaptor.setRenderingRoot(m_renderingRoot);
		adaptor.setTransformer(transformer);
		
		return adaptor;
	}
}
