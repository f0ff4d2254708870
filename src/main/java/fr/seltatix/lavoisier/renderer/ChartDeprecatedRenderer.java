/*
 * Renders a view as an HTML chart by running one XSLT stylesheet over the incoming DOM. The
 * constructor compiles the bundled stylesheet into the shared Templates. init derives a
 * per-instance Transformer from it and attaches a ParametersURIResolver, so the stylesheet
 * receives the chart options built from this renderer's parameters and the view configuration
 * whenever it looks up an external URI. endElement then writes the transform result to the output
 * stream, so init must run before endElement.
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
import fr.seltatix.lavoisier.renderer.chart.ChartType;
import fr.seltatix.lavoisier.renderer.chart.ParametersURIResolver;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class ChartDeprecatedRenderer
implements DOMEventRenderer
{
    public ChartDeprecatedRenderer()
    {
        // The path is relative to the classpath root. Each construction recompiles the stylesheet
        // and replaces the static Templates that all instances share.
        InputStream in = ChartDeprecatedRenderer.class.getClassLoader().getResourceAsStream("xsl/ChartDeprecatedRenderer.xsl");
        try {
            s_stylesheet = TransformerFactory.newInstance().newTemplates(new StreamSource(in));
        }
        catch (TransformerConfigurationException e) {
            // A stylesheet that fails to compile surfaces as an unchecked exception when the
            // renderer is created, not at init.
            throw new RuntimeException("INTERNAL ERROR", e);
        }
    }

    /**
     * ParametersMarshaller emits each declared parameter under an element named after its id
     * (type, stacking, axis, ...). The options stylesheet reads those elements, so renaming an id
     * changes what it sees.
     */
    private static final ParameterEnumeration<ChartType> P_TYPE =
        new ParameterEnumeration<ChartType>("type", "The default chart type", ChartType.column);
    private static final ParameterEnumeration<ChartStacking> P_STACKING =
        new ParameterEnumeration<ChartStacking>("stacking", "The stacking mode", ChartStacking.none);
    private static final ParameterEnumeration<ChartAxis> P_AXIS =
        new ParameterEnumeration<ChartAxis>("axis", "The chart axis mode", ChartAxis.normal);
    /**
     * Map parameters default to an empty map, so when unset they still marshal to an element, but
     * one with no entry children.
     */
    private static final Parameter<Map<String,String>> P_UNIT =
        Parameter.stringMap("unit", "Set the unit of the series").setDefault(new HashMap<>());
    private static final Parameter<Map<String,String>> P_STACKED =
        Parameter.stringMap("stacked", "Set which series are stacked").setDefault(new HashMap<>());
    private static final Parameter<Map<String,String>> P_TYPES =
        Parameter.stringMap("types", "Set the column's type (override the default type)").setDefault(new HashMap<>());
    private static final Parameter<Map<String,String>> P_DRILLDOWN =
        Parameter.stringMap("drilldown", "Set the column's aggregate function for drilldown").setDefault(new HashMap<>());
    /**
     * Optional and without a default; when no value comes back, the marshaller leaves the options
     * element empty.
     */
    private static final Parameter<Xml> P_OPTIONS =
        Parameter.xml("options", "Set any other Highcharts option here")
            .setOptional();
                
    private static MimeType s_mimeType = MimeType.create(MimeType.MIME_TEXT_HTML, "chart-deprecated");
    /**
     * Templates objects are thread-safe, so every init can derive its own Transformer from this
     * one compiled stylesheet.
     */
    private static Templates s_stylesheet;
    /**
     * Per instance, because a Transformer is not thread-safe and carries this renderer's own URI
     * resolver.
     */
    private Transformer m_transformer;
    
    @Override
    public MimeType getMimeType()
    {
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
        // Unlike the constant fields, version is built anew on every call and defaults to 1. It is
        // marshalled along with the rest, since the resolver receives this whole array.
        return new Parameter[] { 
                P_TYPE, P_STACKING, P_AXIS, P_UNIT, P_STACKED, P_TYPES, P_DRILLDOWN, P_OPTIONS,
                Parameter.integer("version", "1 for ChartDeprecatedRenderer and 2 (or default) for ChartRenderer").setDefault(1),
            };
    }

    @Override
    public void init(String viewId, Configuration configuration)
    throws Exception
    {
        m_transformer = s_stylesheet.newTransformer();
        // Built from getUsage() and the configuration, so the options document is fixed here for
        // the life of this transformer.
        m_transformer.setURIResolver(new ParametersURIResolver(this, configuration));
    }
    
    @Override
    public void endElement(Document in, OutputStream out)
    throws Exception
    {
        // The whole DOM is transformed in one pass and written directly to out, which this method
        // does not close.
        m_transformer.transform(new DOMSource(in), new StreamResult(out));
    }

}
