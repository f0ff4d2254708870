package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.chaining.link.Link;

/**
 * The renderer links. Each implementation is specific of the renderer adaptor
 * implementation.
 * 
 * 
 */
public interface RendererLink extends Link<Link> {
    /**
     * Each renderer link is handed the chaining result through this setter.
     */
    public void setResult(Result result);
}
