package fr.seltatix.lavoisier.chaining.link.renderer.adaptor;

import fr.seltatix.lavoisier.interfaces.HiddenAdaptor;
import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;

import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * Implementation of the {@link XMLEventRenderer} interface to hide 
 * the real renderer adaptors which implement the {@link DOMEventRenderer}
 * interface.
 */
public class DOMRendererImpl extends AbstractRendererImpl 
    implements DOMEventRenderer, HiddenAdaptor {
    
	// attributes
	
	private DOMEventRenderer	m_adaptor;
	
	// constructor
	
	public DOMRendererImpl(DOMEventRenderer adaptor) {
	    super(adaptor);
		// A typed reference is kept so the DOM endElement can be called without a cast. The
		// superclass holds the same object for the common methods.
		m_adaptor = adaptor;
	}
	
	// DOMEventRenderer interface
	
	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer#endElement(org.w3c.dom.Document, java.io.OutputStream)
	 */
	public void endElement(Document in, OutputStream out) 
		throws Exception {
		// The built DOM tree and the stream are passed on unchanged.
		m_adaptor.endElement(in, out);
	}
}
