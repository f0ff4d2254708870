package fr.seltatix.lavoisier.testing;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.event.XMLComment;
import fr.seltatix.lavoisier.interfaces.event.XMLElement;
import fr.seltatix.lavoisier.interfaces.event.XMLText;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.namespace.QName;

/**
 * An XML event renderer writing the same text as TestRenderer, through the events themselves.
 */
public class TestXMLEventRenderer implements XMLEventRenderer<Object, OutputStreamWriter>, ConfiguredAdaptor
{
    private String m_encoding;

    public TestXMLEventRenderer()
    {
        this(null);
    }

    public TestXMLEventRenderer(String encoding)
    {
        m_encoding = encoding;
    }

    public Properties getConfigProperties()
    {
        return new TestRenderer(m_encoding).getConfigProperties();
    }

    public String getDescription()
    {
        return "This adaptor is for testing interface " + XMLEventRenderer.class.getSimpleName();
    }

    public Parameter[] getUsage()
    {
        return new Parameter[] {TestRenderer.P_ENCODING};
    }

    public void init(String viewId, Configuration configuration) throws Exception
    {
        m_encoding = TestRenderer.P_ENCODING.getValue(configuration);
    }

    public MimeType getMimeType()
    {
        return MimeType.MIME_APPLICATION_XML;
    }

    public QName getExpectedRoot()
    {
        return ANY_XML;
    }

    public Object createContext()
    {
        return null;
    }

    public OutputStreamWriter createOutput(OutputStream out) throws IOException
    {
        return new OutputStreamWriter(out, m_encoding != null ? m_encoding : "UTF8");
    }

    public void startDocument(OutputStreamWriter out) throws Exception
    {
        out.write(TestRenderer.header(m_encoding));
    }

    public void endDocument(OutputStreamWriter out) throws Exception
    {
        out.flush();
    }

    public void startElement(XMLElement<Object> in, OutputStreamWriter out) throws Exception
    {
        in.start(out);
    }

    public void endElement(XMLElement<Object> in, OutputStreamWriter out) throws Exception
    {
        in.end(out);
    }

    public void addText(XMLText<Object> in, OutputStreamWriter out) throws Exception
    {
        in.addTo(out);
    }

    public void addComment(XMLComment<Object> in, OutputStreamWriter out) throws Exception
    {
        in.addTo(out);
    }
}
