/*
 * Builds the triggers listed in a cache configuration. Each trigger type is loaded through the
 * adaptor class loader and instantiated. An AdaptorFactory then combines it with its resolved
 * parameters to produce the Trigger kept in the list. registerTriggers starts each trigger with a
 * CacheBuilder, and unregisterTriggers stops them. All triggers exist once the constructor
 * returns.
 */
package fr.seltatix.lavoisier.engine.factory;

import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.configuration.adaptor._AbstractAdaptor;
import fr.seltatix.lavoisier.configuration.adaptor._Cache;
import fr.seltatix.lavoisier.configuration.adaptor._Trigger;
import fr.seltatix.lavoisier.helpers.AdaptorClassLoader;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;
import fr.seltatix.lavoisier.xpath.XPathContext;

import java.util.ArrayList;
import java.util.List;

public class TriggerFactory {

	private List<Trigger> m_triggers = new ArrayList<Trigger>();
	
	/**
	 * The constructor
	 * @param config
	 * @throws ConfigurationException
	 */
	public TriggerFactory ( _Cache config ) 
	throws ConfigurationException {

		// A configuration without triggers leaves the list empty, so starting and stopping do
		// nothing.
		if (config.trigger!=null)
		for (_Trigger t : config.trigger) {
			Adaptor adaptor;
			try {
				Class<Adaptor> clazz = AdaptorClassLoader.adaptors.getClass(t.type);
				// Any failure to load or instantiate the class, such as an unknown type or no
				// usable no-argument constructor, is rethrown as a ConfigurationException.
				adaptor = clazz.newInstance();
			}
			catch (Exception e) {
				throw new ConfigurationException(e);
			}
			ParameterValue[] configParams = toParameterValues(t);
			AdaptorFactory factory = new AdaptorFactory(adaptor, configParams);
			// The adaptor is cast to Trigger here, so a configured type that is not a Trigger
			// fails with a ClassCastException instead of a ConfigurationException.
			Trigger trigger = (Trigger) factory.createAdaptor();
			m_triggers.add(trigger);
		}
	}
	
	/**
	 * Start all triggers with the given registry
	 * @param registry
	 * @throws ConfigurationException
	 */
	public void registerTriggers ( CacheBuilder registry ) 
	throws ConfigurationException {
		// Triggers start in configuration order; an exception from one stops the loop, leaving the
		// later ones unstarted.
		for (Trigger t : m_triggers)
			t.start(registry);
	}
	
	/**
	 * Stop all triggers
	 * @param registry
	 */
	public void unregisterTriggers ( CacheBuilder registry ) { 
		for (Trigger t : m_triggers) 
			t.stop();
	}
	
	private ParameterValue[] toParameterValues ( _AbstractAdaptor config ) 
	throws ConfigurationException {
		// Trigger parameters resolve in a context without view, request nor info.
		XPathContext context = new EvalXPathContext(null, null, null, new Request(), null);
		// A new context and factory are built for each trigger.
		ParameterValueFactory factory = new ParameterValueFactory(context);
		return factory.createParameterValues(config.parameter);
	}
}
