/*
 * Renders a view by passing its SAX events unchanged to the output stream handler it extends,
 * under the MIME type given to its constructor, MIME_DEFAULT by default; it needs no configuration
 * or usage.
 */
package fr.seltatix.lavoisier.adaptor;

import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import javax.xml.namespace.QName;

/**
 * Writes the XML of the view as it is, under an XML MIME type.
 */
public class NopRenderer extends OutputStreamContentHandler implements SAXRenderer
{
    private MimeType m_mimeType;

    public NopRenderer()
    {
        this(MimeType.MIME_DEFAULT);
    }

    public NopRenderer(MimeType mimeType)
    {
        m_mimeType = mimeType;
    }

    public String getDescription()
    {
        return "This adaptor writes the XML data as it is";
    }

    public Parameter[] getUsage()
    {
        return null;
    }

    public void init(String viewId, Configuration configuration)
    {
    }

    public MimeType getMimeType()
    {
        return m_mimeType;
    }

    /**
     * ANY_XML requires no particular root element of the view's data, so any XML document is
     * accepted.
     */
    public QName getExpectedRoot()
    {
        return Renderer.ANY_XML;
    }
}
