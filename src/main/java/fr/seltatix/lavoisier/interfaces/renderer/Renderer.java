package fr.seltatix.lavoisier.interfaces.renderer;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.usage.Rendering;

import javax.xml.namespace.QName;

/**
 * An adaptor that writes the XML of a view in another format.
 */
public interface Renderer extends Adaptor
{
    /**
     * The expected root of a renderer that accepts any XML (compared by identity).
     */
    public static final QName ANY_XML = new QName("*");

    /**
     * The expected root of a renderer that reads the row/column document of the pre-renderers.
     */
    public static final QName ROW_COLUMN = new QName(Rendering.TABLES_NAMESPACE, "tables");

    public MimeType getMimeType();

    /**
     * The root element this renderer expects, or ANY_XML.
     */
    public QName getExpectedRoot();
}
