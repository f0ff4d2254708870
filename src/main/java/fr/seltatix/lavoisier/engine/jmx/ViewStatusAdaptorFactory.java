/*
 * Supplies ViewStatusAdaptor instances that all share one ViewStatusUpdate. The superclass
 * receives a prototype with no parameters, and each createAdaptor call returns a new adaptor bound
 * to the same status object.
 */
package fr.seltatix.lavoisier.engine.jmx;

import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

public class ViewStatusAdaptorFactory extends AdaptorFactory {

	private ViewStatusUpdate m_status;
	
	public ViewStatusAdaptorFactory ( ViewStatusUpdate status ) 
	throws ConfigurationException {
		super(new ViewStatusAdaptor(status), null);
		m_status = status;
	}

	@Override
	public Adaptor createAdaptor ( ) 
	throws ConfigurationException {
		return new ViewStatusAdaptor(m_status);
	}
}
