/*
 * Declares the read-only JMX attributes published for each renderer; Renderer in this package
 * implements them.
 */
package fr.seltatix.lavoisier.engine.jmx;

/**
 * MBean interface for {@link Renderer}
 *
 */
public interface RendererMBean
{
    public String getRendererClass();

    public String getDescription();

    public String getMimeType();

    public String[] getExtensions();

    public String getRootName();

    public String getRootNamespace();
}
