package fr.seltatix.lavoisier.chaining.link.renderer.adaptor;

import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.OutputStream;

import javax.xml.namespace.QName;

/**
 * Implementation of the {@link XMLEventRenderer} interface to implement the
 * real renderer adaptors (for examples {@link DOMRendererImpl} or 
 * {@link DOM4JRendererImpl}. This class defines an implementation of the 
 * interface methods which simply delegates the methods to the {@link Renderer}
 * instance which is passed to the constructor of the class.
 * This means that the real adaptor object itself should be a {@link Renderer}.
 */
public abstract class AbstractRendererImpl implements XMLEventRenderer<Void, OutputStream> {

	// attributes
	
	private Renderer	m_adaptor;
	
	// constructor
	
    protected AbstractRendererImpl(Renderer adaptor) {
		// All Renderer methods below delegate to this object, while the subclasses supply the
		// typed endElement.
		m_adaptor = adaptor;
	}
	
	// Adaptor interface

    /* 
     * (non-Javadoc)
     * @see fr.seltatix.lavoisier.interfaces.renderer.Renderer#getDescription()
     */
	public String getDescription() {
		return m_adaptor.getDescription();
	}
	
	/* 
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.Renderer#getUsage()
	 */
	public Parameter[] getUsage() {
		return m_adaptor.getUsage();
	} 

	/* 
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.Renderer#init(String, Configuration)
	 */
	public void init(String viewId, Configuration configuration) throws Exception {
        m_adaptor.init(viewId, configuration);
	} 
	
	/* 
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.Renderer#getMimeType()
	 */
	public MimeType getMimeType() {
		return m_adaptor.getMimeType();
	}
	
	// Renderer interface
	
	/* 
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.Renderer#getExpectedRoot
	 */
	public QName getExpectedRoot() {
		return m_adaptor.getExpectedRoot();
	}
	
	// XMLEventRenderer interface

	/* 
	 * (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#createContext
	 */
    public Void createContext() {
        // There is no per-level context, so the handler stacks null items.
        return null;
    }
    
	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#createOutput
	 */
	public OutputStream createOutput(OutputStream out) {
		return out;
	}

	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#startDocument
	 */
	public void startDocument(OutputStream out) {}

	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#endDocument
	 */
	public void endDocument(OutputStream out) {}

	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#startElement
	 */
	public void startElement(XMLElement in, OutputStream out) 
		throws Exception {
		// The DOM and DOM4J subclasses pass the whole tree to the wrapped renderer's
		// endElement(Document, OutputStream), so the event-level methods do nothing.
	}

	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#endElement
	 */
	public void endElement(XMLElement in, OutputStream out) 
		throws Exception {}

	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#addText
	 */
	public void addText(XMLText in, OutputStream out) 
		throws Exception {}

	/* (non-Javadoc)
	 * @see fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer#addComment
	 */
	public void addComment(XMLComment in, OutputStream out) 
		throws Exception {}
}
