package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.XMLEventRendererContentHandler;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;

/**
 * A simple renderer link.
 * 
 * 
 */
public class XMLEventRendererLink extends AbstractRendererLink<XMLEventRenderer> {
        
    /**
     * Constructs a new <code>XMLEventRendererLink</code> for the given
     * adaptor.
     * 
     * @param renderer
     *            An event renderer implemented as an element-based structure.
     */
    public XMLEventRendererLink(XMLEventRenderer renderer) {
        super(renderer);
    }

    /**
     * Returns a new instance of XMLEventHandler encapsulating the renderer
     * adaptor, to capture the received XML events, build the element-based
     * structure and call the renderer for each closing tag.
     * 
     * @return a new instance of XMLEventHandler.
     */
    public XMLEventHandler getXMLEventHandler() {
        // The renderer is used directly, with no adaptor in between. Each call builds a new
        // content handler with empty stacks, bound to the output set at that moment.
        return new XMLEventRendererContentHandler((XMLEventRenderer) m_adaptor, m_output);
    }
}
