package fr.seltatix.lavoisier.helpers;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * A factory for XSLT Transformers.
 */
public class XSLTransformerFactory
{
    private static final String PACKAGE_NAME = "fr.seltatix.lavoisier.generated.xsl";

    private URIResolver m_resolver;

    /**
     * Constructor.
     */
    public XSLTransformerFactory(URIResolver resolver)
    {
        m_resolver = resolver;
    }

    /**
     * Returns an instance of {@link Transformer} using the provided XSL stylesheet.
     * @param stylesheet path to the XSL stylesheet in classpath.
     * @param compiled use the stylesheet compiled with XSLTC.
     * @return instance of {@link Transformer}.
     * @throws TransformerConfigurationException
     */
    public Transformer newTransformer(String stylesheet, boolean compiled)
        throws TransformerConfigurationException
    {
        if (compiled)
        {
            // extract translet name
            String transletName = stylesheet.substring(stylesheet.lastIndexOf("/") + 1). //keep only file name
                    replace(".xsl", ""). // remove file extension
                    replaceAll("\\d", "_"). // replace numbers by '_'
                    replace('-', '_'); // replace '-' by '_'

            // initialize Xalan-XSLTC
            TransformerFactory tFactory = TransformerFactory.newInstance(
                "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl",
                XSLTransformerFactory.class.getClassLoader());
            tFactory.setAttribute("debug", "true");
            tFactory.setAttribute("package-name", PACKAGE_NAME);
            tFactory.setAttribute("translet-name", transletName);
            // With use-classpath, XSLTC loads the precompiled translet named by package-name and
            // translet-name from the classpath. That is why the stylesheet source passed below is
            // null.
            tFactory.setAttribute("use-classpath", "true");
            tFactory.setURIResolver(m_resolver); //for xsl:import

            return tFactory.newTransformer(null);
        }

        // Uncompiled stylesheets are read as classpath resources relative to this class, or
        // absolute when the path starts with "/".
        Source xsl = new StreamSource(XSLTransformerFactory.class.getResourceAsStream(stylesheet));
        return newTransformer(xsl);
    }

    /**
     * Returns an instance of {@link Transformer} using the provided XSL stylesheet.
     * @param stylesheet the XSL stylesheet to use.
     * @return instance of {@link Transformer}.
     * @throws TransformerConfigurationException
     */
    public Transformer newTransformer(Source stylesheet)
        throws TransformerConfigurationException
    {
        // A new default factory per call, given the resolver so xsl:import goes through it.
        TransformerFactory tFactory = TransformerFactory.newInstance();
        tFactory.setURIResolver(m_resolver); //for xsl:import
        return tFactory.newTransformer(stylesheet);
    }
}
