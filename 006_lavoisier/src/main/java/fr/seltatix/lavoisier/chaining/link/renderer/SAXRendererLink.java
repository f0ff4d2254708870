package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;

/**
 * A SAX renderer link.
 * 
 * 
 */
public class SAXRendererLink extends AbstractRendererLink<SAXRenderer> {
    
    /**
     * Constructs a new <code>SAXRendererLink</code> for the given adaptor.
     * 
     * @param renderer
     *            An event renderer implemented as a SAX content handler.
     */
    public SAXRendererLink(SAXRenderer renderer) {
        super(renderer);
    }

    /**
     * Returns the given adaptor, which is already an implementation of
     * XMLEventHandler.
     * 
     * @return the given adaptor.
     */
    public XMLEventHandler getXMLEventHandler() {
        // No wrapper is built here, so the same adaptor is returned on every call. Its output must
        // be set first, because the adaptor itself receives the events and writes to it.
        m_adaptor.setOutput(m_output);
        return m_adaptor;
    }
}
