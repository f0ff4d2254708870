package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.link.renderer.adaptor.DOMRendererImpl;
import fr.seltatix.lavoisier.chaining.link.renderer.sax.XMLEventRendererContentHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;

/**
 * A DOM renderer link.
 * 
 * 
 */
public class DOMRendererLink extends AbstractRendererLink<DOMEventRenderer> {
    
    /**
     * Constructs a new <code>DOMRendererLink</code> for the given adaptor.
     * 
     * @param renderer
     *            An event renderer implemented as a DOM tree.
     */
    public DOMRendererLink(DOMEventRenderer renderer) {
        super(renderer);
    }

    /**
     * Returns a new instance of XMLEventHandler encapsulating the renderer
     * adaptor, to capture the received XML events, build the DOM element and
     * call the renderer for each closing tag.
     * 
     * @return a new instance of XMLEventHandler.
     */
    public XMLEventHandler getXMLEventHandler() {
        // The DOM renderer is wrapped in an adaptor so the generic content handler can drive it
        // through the XMLEventRenderer interface, like any other renderer.
        XMLEventRenderer r = new DOMRendererImpl(m_adaptor);
        // Each call builds a new handler with empty element and context stacks, bound to the
        // output set at that moment.
        return new XMLEventRendererContentHandler(r, m_output);
    }
}
