/*
 * Renders a view as an HTML chart through two chained XSLT stages. First, a mapping stylesheet
 * runs over the incoming DOM. Its SAX events then stream straight into a renderer stylesheet,
 * which writes to the output stream. The constructor compiles both bundled stylesheets into shared
 * Templates. init builds the mapping Transformer and gives it a ParametersURIResolver holding the
 * chart options. endElement creates a fresh renderer stage per call and runs the pipeline, so init
 * must come first.
 */
package fr.seltatix.lavoisier.renderer;

import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.MimeType;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.renderer.chart.ChartAxis;
import fr.seltatix.lavoisier.renderer.chart.ChartStacking;
import fr.seltatix.lavoisier.renderer.chart.ParametersURIResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class ChartRenderer 
implements DOMEventRenderer 
{
    public ChartRenderer()
    {
        // try-with-resources closes both resource streams once compilation is done, whether it
        // succeeds or not.
        try (InputStream inMapping = ChartRenderer.class.getClassLoader().getResourceAsStream("xsl/ChartMapping.xsl");
             InputStream inRenderer = ChartRenderer.class.getClassLoader().getResourceAsStream("xsl/ChartRenderer.xsl")) {
        	s_stylesheet_mapping = TransformerFactory.newInstance().newTemplates(new StreamSource(inMapping));
        	s_stylesheet_renderer = TransformerFactory.newInstance().newTemplates(new StreamSource(inRenderer));
        }
        catch (TransformerConfigurationException | IOException e) {
            // Closing errors and compile errors alike become one unchecked error at construction.
            throw new RuntimeException("INTERNAL ERROR", e);
        }
    }

	private static final ParameterEnumeration<ChartStacking> P_STACKING =
			new ParameterEnumeration<ChartStacking>("stacking", "The stacking mode", ChartStacking.none);
	
	private static final ParameterEnumeration<ChartAxis> P_AXIS =
			new ParameterEnumeration<ChartAxis>("axis", "The chart axis mode", ChartAxis.normal);

	private static final Parameter<Map<String,String>> P_TYPES =
			Parameter.stringMap("types", "Set the type by column: [line], column, bar, area, areaspline, spline")
				.setDefault(new HashMap<>());

    private static final Parameter<Xml> P_OPTIONS =
            Parameter.xml("options", "Set any other Highcharts option here")
                    .setOptional();

	/**
	 * The axis lists are optional; each configured column name is marshalled as a separate entry
	 * child under its parameter element.
	 */
	private static final Parameter<List<String>> P_XAXIS =
			Parameter.stringList("xAxis", "Set the xAxis category, based on column name")
				.setOptional();

	private static final Parameter<List<String>> P_YAXIS =
			Parameter.stringList("yAxis", "Set the yAxis series, based on column name")
				.setOptional();

	private static final Parameter<List<String>> P_YAXIS2 =
			Parameter.stringList("yAxis2", "Set the yAxis2 series, based on column name")
				.setOptional();

	private static final Parameter<List<String>> P_YAXIS3 =
			Parameter.stringList("yAxis3", "Set the yAxis3  series, based on column name")
				.setOptional();

    private static MimeType s_mimeType = MimeType.create(MimeType.MIME_TEXT_HTML, "chart");

	/**
	 * Kept so that endElement can create a new renderer handler on every call.
	 */
	private SAXTransformerFactory m_factory;
	private Transformer m_transformer;
	/**
	 * Shared by all instances; each construction recompiles and replaces both.
	 */
	private static Templates s_stylesheet_mapping;
	private static Templates s_stylesheet_renderer;

	@Override
	public MimeType getMimeType() {
		return s_mimeType;
	}

	@Override
    public QName getExpectedRoot()
    {
        return ROW_COLUMN;
    }
	
	@Override
	public String getDescription()
	{
		return "This adaptor renders view as chart";
	}

    @Override
    public Parameter[] getUsage()
    {
        return new Parameter[] { 
                P_STACKING, P_AXIS, P_TYPES, P_OPTIONS, P_XAXIS, P_YAXIS, P_YAXIS2, P_YAXIS3,
            };
    }
    
	@Override
	public void init(String viewId, Configuration configuration)
	throws Exception
	{
		// The cast assumes the JAXP factory in use supports SAX; otherwise it throws
		// ClassCastException.
		m_factory = (SAXTransformerFactory)TransformerFactory.newInstance();
		// The handler is used only to obtain a Transformer for the mapping Templates; its SAX
		// input side is never fed.
		TransformerHandler th_mapping = m_factory.newTransformerHandler(s_stylesheet_mapping);
		m_transformer = th_mapping.getTransformer();
        // Only the mapping stage gets the options resolver. The renderer stylesheet resolves URIs
        // with the default behaviour.
        m_transformer.setURIResolver(new ParametersURIResolver(this, configuration));
	}

	@Override
	public void endElement(Document in, OutputStream out)
	throws Exception
	{
		// the mapping stylesheet output is piped into the renderer stylesheet
		TransformerHandler th_renderer = m_factory.newTransformerHandler(s_stylesheet_renderer);
		// A new handler is made on each call because a TransformerHandler drives a single
		// transformation.
		th_renderer.setResult(new StreamResult(out));
		// SAXResult feeds the mapping output to the renderer as events, so no intermediate
		// document is built.
		m_transformer.transform(new DOMSource(in), new SAXResult(th_renderer));
	}

}
