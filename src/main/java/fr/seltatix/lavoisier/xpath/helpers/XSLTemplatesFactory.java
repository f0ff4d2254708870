/*
 * Compiles XSLT stylesheets read from the classpath into Templates and caches them by name, so
 * each stylesheet is compiled once. create goes through _create, which loads the stylesheet with
 * resolve and gives the TransformerFactory an instance of this class as URIResolver, so
 * stylesheets it imports or includes are looked up the same way.
 */
package fr.seltatix.lavoisier.xpath.helpers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class XSLTemplatesFactory implements URIResolver
{
    private static final boolean XSLTC = false;
    private static final String XSLTC_IMPL = "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";
    private static final String PACKAGE_NAME = "fr.seltatix.lavoisier.generated.xsl";

    /**
     * Shared by all callers and only written inside the synchronized create.
     */
    private static Map<String,Templates> m_templates;
    
    static
    {
        m_templates = new HashMap<String,Templates>();
    }
    
    public static synchronized Templates create(String stylesheet) throws TransformerConfigurationException
    {
        // A stylesheet that fails to compile throws before put, so nothing is cached and the next
        // call tries again.
        if (! m_templates.containsKey(stylesheet))
        {
            m_templates.put(stylesheet, _create(stylesheet));
        }
        return m_templates.get(stylesheet);
    }
    
    private static Templates _create(String stylesheet)	throws TransformerConfigurationException
	{
	    Source xsl = resolve(stylesheet);
	    TransformerFactory tFactory = TransformerFactory.newInstance();
	    tFactory.setURIResolver(new XSLTemplatesFactory());
		return tFactory.newTemplates(xsl);
	}

    public Source resolve(String href, String base) throws TransformerException
    {
        return resolve(href);
    }

    private static Source resolve(String href) throws TransformerConfigurationException
	{
		// The leading slash makes the name absolute, so a.xsl is read from the classpath root, not
		// from this class's package.
		String resource = "/" + href;
		InputStream in = XSLTemplatesFactory.class.getResourceAsStream(resource);
		if (in != null)
		{
			return new StreamSource(in);
		}
		else
		{
		    throw new TransformerConfigurationException("Resource not found: " + resource);
		}
	}
}
