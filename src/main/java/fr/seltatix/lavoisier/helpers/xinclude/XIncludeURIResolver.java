/*
 * Resolves hrefs from a transformation to file-based stream sources. An href starting with '/' is
 * used as an absolute path. Every other href is taken relative to the base directory given at
 * construction, and the base URI passed by the transformer is ignored.
 */
package fr.seltatix.lavoisier.helpers.xinclude;

import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/******************************************************************************
 * URIResolver used to update and list referenced include.
 ******************************************************************************/
public class XIncludeURIResolver
    implements URIResolver
{
    private File m_baseDir;

    /**
     * Constructor.
     */
    public XIncludeURIResolver(File a_baseDir)
    {
        m_baseDir = a_baseDir;
    }

    /**
     * @see javax.xml.transform.URIResolver#resolve(java.lang.String,
     *      java.lang.String)
     */
    public Source resolve(String a_href, String a_base)
        throws TransformerException
    {
        if (a_href.startsWith("/"))
        {
            return new StreamSource(new File(a_href));
        }
        
        // For example, base directory /etc/app and href "inc/a.xml" resolve to /etc/app/inc/a.xml.
        return new StreamSource(new File(m_baseDir, a_href));
    }

} // end of class XIncludeURIResolver
