/*
 * Configuration element for a renderer adaptor; process rejects a type whose class does not
 * implement Renderer.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

public class _Renderer extends _AbstractAdaptor<Renderer> {
    @Override
    protected Class<Renderer> getSupportedInterface() {
        return Renderer.class;
    }
}
