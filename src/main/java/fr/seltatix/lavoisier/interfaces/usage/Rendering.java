package fr.seltatix.lavoisier.interfaces.usage;

/**
 * Namespaces of the documents produced for the renderers.
 */
public interface Rendering
{
    public static final String TABLES_NAMESPACE = "http://software.seltatix.fr/lavoisier/tables.xsd";

    public static final String RENDERING_NAMESPACE = "http://software.seltatix.fr/lavoisier/rendering.xsd";
}
