/*
 * Exposes a renderer over JMX: its class name, description, MIME type and extensions, and the
 * local name and namespace of its expected root element. Each getter reads the wrapped renderer on
 * every call.
 */
package fr.seltatix.lavoisier.engine.jmx;

/**
 * MBean implementation for {@link Renderer}
 * @see RendererMBean
 *
 */
public class Renderer implements RendererMBean
{
    private fr.seltatix.lavoisier.interfaces.renderer.Renderer m_renderer;

    public Renderer(fr.seltatix.lavoisier.interfaces.renderer.Renderer renderer)
    {
        m_renderer = renderer;
    }

    public String getRendererClass() {
        return m_renderer.getClass().getName();
    }

    public String getDescription() {
        return m_renderer.getDescription();
    }

    public String getMimeType() {
        return m_renderer.getMimeType().getType();
    }

    public String[] getExtensions() {
        return m_renderer.getMimeType().getExtensions();
    }

    public String getRootName() {
        // When the renderer declares no expected root, "*" is reported for both the root name and
        // the namespace.
        return m_renderer.getExpectedRoot() != null? m_renderer.getExpectedRoot().getLocalPart(): "*";
    }

    public String getRootNamespace() {
        return m_renderer.getExpectedRoot() != null? m_renderer.getExpectedRoot().getNamespaceURI(): "*";
    }
}
