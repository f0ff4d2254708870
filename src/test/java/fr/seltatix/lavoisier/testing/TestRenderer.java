package fr.seltatix.lavoisier.testing;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.xml.sax.SAXException;

/**
 * A SAX renderer writing the XML text of the view. With an encoding, the text is written in it
 * after an XML declaration naming it; without, it is written in UTF-8 with no declaration.
 */
public class TestRenderer extends OutputStreamContentHandler implements SAXRenderer, ConfiguredAdaptor
{
    static final Parameter<String> P_ENCODING = Parameter.string("encoding", "The encoding of the output").setOptional();

    private String m_encoding;

    public TestRenderer()
    {
        this(null);
    }

    public TestRenderer(String encoding)
    {
        m_encoding = encoding;
    }

    public Properties getConfigProperties()
    {
        Properties properties = new Properties();
        if (m_encoding != null)
        {
            properties.setProperty(P_ENCODING.getId(), m_encoding);
        }
        return properties;
    }

    public String getDescription()
    {
        return "This adaptor is for testing interface " + SAXRenderer.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {P_ENCODING};
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
        m_encoding = P_ENCODING.getValue(configuration);
        if (m_encoding != null)
        {
            setEncoding(m_encoding);
        }
    }

    public MimeType getMimeType()
    {
        return MimeType.MIME_APPLICATION_XML;
    }

    public QName getExpectedRoot()
    {
        return ANY_XML;
    }

    @Override
    public void startDocument() throws SAXException
    {
        try
        {
            m_out.write(header(m_encoding));
        }
        catch (IOException e)
        {
            throw toSAXException(e);
        }
    }

    /**
     * The XML declaration of an encoding; none without it.
     */
    static String header(String encoding)
    {
        return (encoding != null) ? "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" : "";
    }
}
