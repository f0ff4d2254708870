/*
 * Builds, once from a parsed configuration, the lookup tables the engine reads while serving
 * requests: authenticator instances and their configuration entries per section name,
 * post-processors by name, views by name, and renderers keyed by both mime-type string and file
 * extension. All maps are filled in the constructor, and post-processors are built before views
 * because view creation receives the post-processor map. Getters return the live maps, or throw
 * when a name is not declared. notifyCreated forwards a creation notice to the views that are
 * ViewCached.
 */
package fr.seltatix.lavoisier.engine;

import fr.seltatix.lavoisier.adaptor.NopRenderer;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.configuration.adaptor._Authenticator;
import fr.seltatix.lavoisier.configuration.root._Authenticators;
import fr.seltatix.lavoisier.configuration.root._PostProcessors;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.view.PostProcessor;
import fr.seltatix.lavoisier.engine.view.ViewAbstract;
import fr.seltatix.lavoisier.engine.view.ViewCached;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.UserException;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.trigger.ViewDependency;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Engine object registry.
 */
public class ContainerRegistry
{
	private Map<String, ViewAbstract> m_views;
	private Map<String, ViewDependency> m_viewsCached;
	/**
	 * Inner LinkedHashMap keeps authenticators in declaration order, keyed by the id their
	 * responsibility handler reports; a second authenticator with the same id replaces the value
	 * but keeps the first one's position.
	 */
	private Map<String, LinkedHashMap<String, Authenticator>> m_authenticators =
		new HashMap<String, LinkedHashMap<String, Authenticator>>();
	/**
	 * Keyed by class, so two entries of the same type in one section leave only the last
	 * configuration.
	 */
	private Map<String, Map<Class<? extends Authenticator>, _Authenticator>> m_authenticatorConfigs =
		new HashMap<String, Map<Class<? extends Authenticator>, _Authenticator>>();

	private Map<String, PostProcessor> m_postProcessors;
	private Map<String, Renderer> m_renderers;

	/**
	 * Convenience constructor
	 * 
	 * @param engine
	 *            The engine to access from views
	 * @param config
	 *            The configuration
	 * @throws ConfigurationException
	 */
	@SuppressWarnings("unchecked")
    public ContainerRegistry(final Engine engine, final _Configuration config) throws ConfigurationException
	{
		// Each section gets its own pair of maps; a section name declared twice keeps only the
		// later section.
		for (_Authenticators section : config.getAuthenticators())
		{
			Class<? extends Authenticator> clazz;
			Authenticator authenticator;

			LinkedHashMap<String, Authenticator> authenticatorsById = new LinkedHashMap<String, Authenticator>();
			Map<Class<? extends Authenticator>, _Authenticator> configsByClass = new HashMap<Class<? extends Authenticator>, _Authenticator>();

			// A section with no authenticator list still registers empty maps, so lookups of it
			// return an empty map instead of throwing.
			if (section.authenticator != null)
			{
				for (_Authenticator authenticatorConfig : section.authenticator)
				{
					try
					{
						// The cast is unchecked; a class that does not implement Authenticator
						// fails at the assignment below with ClassCastException, reported as a
						// failed instantiation.
						clazz = (Class<? extends Authenticator>) Class.forName(authenticatorConfig.type);
						// Requires an accessible no-argument constructor; otherwise the generic
						// catch wraps the error.
						authenticator = clazz.newInstance();
						String authId = authenticator.getResponsibilityHandler().getAuthId();

						authenticatorsById.put(authId, authenticator);
						configsByClass.put(clazz, authenticatorConfig);
					}
					catch (ClassNotFoundException e)
					{
						throw new ConfigurationException("Adaptor not found: " + authenticatorConfig.type, e);
					}
					catch (Exception e)
					{
						throw new ConfigurationException("Failed to instantiate adaptor: " + authenticatorConfig.type, e);
					}
				}
			}
			m_authenticators.put(section.name, authenticatorsById);
			m_authenticatorConfigs.put(section.name, configsByClass);
		}

		// Filled before views, since ViewAbstract.create receives this map.
		m_postProcessors = new HashMap<String, PostProcessor>();
		for (_PostProcessors processors : config.getProcessors())
		{
			PostProcessor postProcessor = new PostProcessor(processors);
			m_postProcessors.put(processors.name, postProcessor);
		}

		m_views = new HashMap<String, ViewAbstract>();
		m_viewsCached = new HashMap<String, ViewDependency>();
		for (_View v : config.getViews())
		{
			ViewAbstract view = ViewAbstract.create(engine, v, m_postProcessors);

			m_views.put(v.name, view);
			// Views that implement ViewDependency are also indexed in the second map under the
			// same name.
			if (view instanceof ViewDependency)
				m_viewsCached.put(v.name, (ViewDependency) view);
		}

		m_renderers = new HashMap<String, Renderer>();

		// Add default renderer without adaptor (cost effective)
		for (MimeType mime : MimeType.values())
		{
			// Only types whose string contains "+xml" (for example a type string like
			// "image/svg+xml"), or the application/xml type itself, get a pass-through renderer; a
			// type such as "text/html" is skipped.
			if (! mime.getType().contains("+xml") && ! mime.equals(MimeType.MIME_APPLICATION_XML))
				continue;

			NopRenderer renderer = new NopRenderer(mime);
			m_renderers.put(mime.getType(), renderer);
			for (String extension : mime.getExtensions())
			{
				// The mime-type key and every extension key share one renderer instance.
				m_renderers.put(extension, renderer);
			}
		}

		// Requests that ask for no format get the XML as it is
		m_renderers.put("", new NopRenderer(MimeType.MIME_DEFAULT));

		// Add renderers defined in configuration
		for (Renderer r : config.getRenderers())
		{
			MimeType mime = r.getMimeType();
			// Checked before anything is stored, so a bad renderer stops construction with nothing
			// partially registered for it.
			if (null == mime)
				throw new ConfigurationException("[ADAPTOR ERROR] Method " + r.getClass().getSimpleName()
						+ ".getMimeType() must return a non-null object");

			// Don't override default NopRenderer
			if (r instanceof NopRenderer)
				continue;
			
			// Don't override mime-type defined by user
			if (! mime.isUserDefined())
				m_renderers.put(mime.getType(), r);
			
			// Always override extension
			for (String extension : mime.getExtensions())
				m_renderers.put(extension, r);
		}
	}
	

	// //////////////////////////////////////////
	// Application lifecycle notification
	// //////////////////////////////////////////

	/**
	 * Notification to all views
	 */
	public void notifyCreated()
	{
		// Views that are not ViewCached receive no notice.
		for (ViewAbstract v : m_views.values())
		{
			if (v instanceof ViewCached)
				((ViewCached) v).notifyCreated();
		}
	}


	// //////////////////////////////////////////
	// Registered Views
	// //////////////////////////////////////////

	public Map<String, ViewDependency> getViewsCached()
	{
		// Returns the internal map itself; changes made by callers affect later lookups.
		return m_viewsCached;
	}

	public Map<String, ViewAbstract> getViews()
	{
		return m_views;
	}

	public ViewAbstract getView(String viewId) throws ConfigurationException
	{
		// A null or unknown id yields null here and becomes a ConfigurationException.
		ViewAbstract view = m_views.get(viewId);
		if (view != null)
			return view;
		throw new ConfigurationException("View not declared: " + viewId);
	}


	// //////////////////////////////////////////
	// Adaptor map
	// //////////////////////////////////////////

	public LinkedHashMap<String, Authenticator> getAuthenticators(String name) throws ConfigurationException
	{
		// Returns the stored map, so callers iterate authenticators in declaration order.
		LinkedHashMap<String, Authenticator> authenticators = m_authenticators.get(name);
		if (authenticators != null)
			return authenticators;
		throw new ConfigurationException("Authenticators section not declared: " + name);
	}

	public Map<Class<? extends Authenticator>, _Authenticator> getAuthenticatorConfigs(String name) throws ConfigurationException
	{
		Map<Class<? extends Authenticator>, _Authenticator> config = m_authenticatorConfigs.get(name);
		if (config != null)
			return config;
		throw new ConfigurationException("Authenticators section not declared: " + name);
	}


	// //////////////////////////////////////////
	// Processors map
	// //////////////////////////////////////////

	public PostProcessor getPostProcessor(String name) throws UserException
	{
		// Unlike the other lookups, a missing name is reported as a UserException.
		PostProcessor postProcessor = m_postProcessors.get(name);
		if (postProcessor != null)
			return postProcessor;
		throw new UserException("Processors not declared: " + name);
	}


	// //////////////////////////////////////////
	// Renderer map
	// //////////////////////////////////////////

	/**
	 * Return the renderer corresponding to format given by user.
	 * <p/>
	 * Apply for all matching mime-type.
	 *
	 * @param accept
	 *            requested extension or mime-type.
	 * @return The matching renderer
	 * @throws UserException
	 *             if requested format not supported.
	 */
	public Renderer getRenderer(String accept) throws UserException
	{
		// A missing format is looked up under the empty key, where the default renderer stands.
		Renderer renderer = m_renderers.get(accept != null ? accept : "");
		// For example, a null accept maps to the default renderer, while "foo" throws "Format not
		// supported: foo"; keys must match exactly, including case.
		if (renderer != null)
			return renderer;
		throw new UserException("Format not supported: " + accept);
	}
}
