package fr.seltatix.lavoisier.configuration.root;

import fr.seltatix.lavoisier.configuration.adaptor._Renderer;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Rendering adaptors
 */
public class _Renderers extends _AbstractContainer {

    /** All renderers configuration */
    @XmlElement(namespace = "http://software.seltatix.fr/lavoisier/application.xsd", required = false)
    public List<_Renderer> renderer;

    /**
     * Get adaptor renderer from type
     *
     * @param type target type
     * @return renderer or null if not defined
     */
    public _Renderer getRenderer(Class<? extends Renderer> type) {
        // A missing renderer list gives null, just like no match.
        if (renderer != null) {
            for (_Renderer r : renderer) {
                // Matches on the fully qualified class name, and the first configured entry wins.
                if (r.type.equals(type.getName())) {
                    return r;
                }
            }
        }
        return null;
    }
}
