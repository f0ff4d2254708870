/*
 * Builds, once per instance, a chart options document and serves it to XSLT transforms as the
 * target of every URI they resolve. The constructor marshals the adaptor's declared parameters
 * against the configuration and passes the result through the bundled options stylesheet. It keeps
 * the output as a dom4j document that resolve returns for each lookup.
 */
package fr.seltatix.lavoisier.renderer.chart;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.SAXContentHandler;

public class ParametersURIResolver
implements URIResolver 
{
	private static Templates s_stylesheet;

    private Document m_options;

    public ParametersURIResolver(Adaptor adaptor, Configuration configuration)
	throws Exception
	{
        InputStream in = ParametersURIResolver.class.getClassLoader().getResourceAsStream("xsl/ChartOptions.xsl");
        try {
            // The static Templates is recompiled and replaced on each construction, and used
            // immediately below.
            s_stylesheet = TransformerFactory.newInstance().newTemplates(new StreamSource(in));
        }
        catch (TransformerConfigurationException e) {
            throw new RuntimeException("INTERNAL ERROR", e);
        }

    	// Calls back into the adaptor's getUsage, so the parameters it declares decide which
    	// elements the options stylesheet receives.
    	ParametersMarshaller m = new ParametersMarshaller(adaptor.getUsage());
    	Document parameters = m.toDocument(configuration);
    	
		// DocumentResult collects the transform output into this handler, which yields the
		// finished options document.
		SAXContentHandler handler = new SAXContentHandler();
		s_stylesheet.newTransformer().transform(new DocumentSource(parameters), new DocumentResult(handler));
		m_options = handler.getDocument();
	}

	// every href resolves to the chart options built from the adaptor parameters
	@Override
	public Source resolve(String href, String base)
	throws TransformerException
	{
		// Each lookup wraps the same options tree built in the constructor, so href and base have
		// no effect on the result.
		return new DocumentSource(m_options);
	}
	
}
