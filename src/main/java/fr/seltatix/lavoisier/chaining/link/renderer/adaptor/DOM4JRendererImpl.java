package fr.seltatix.lavoisier.chaining.link.renderer.adaptor;

import fr.seltatix.lavoisier.interfaces.HiddenAdaptor;
import fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer;

import java.io.OutputStream;

import org.dom4j.Document;

/**
 * Implementation of the {@link XMLEventRenderer} interface to hide 
 * the real renderer adaptors which implement the {@link DOM4JEventRenderer}
 * interface.
 */
public class DOM4JRendererImpl extends AbstractRendererImpl 
    implements DOM4JEventRenderer, HiddenAdaptor {
    
	// attributes
	
	private DOM4JEventRenderer	m_adaptor;
	
	// constructor
	
	public DOM4JRendererImpl(DOM4JEventRenderer adaptor) {
	    super(adaptor);
		// A typed reference is kept so the DOM4J endElement can be called without a cast. The
		// superclass holds the same object for the common methods.
		m_adaptor = adaptor;
	}
	
	// DOM4JEventRenderer interface
	
	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer#endElement(org.dom4j.Document, java.io.OutputStream)
	 */
	public void endElement(Document in, OutputStream out) 
		throws Exception {
		// The built DOM4J tree and the stream are passed on unchanged.
		m_adaptor.endElement(in, out);
	}
}
