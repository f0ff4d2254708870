/*
 * Resolves stylesheet imports by opening the href through InputStreamFactory.openResource and
 * ignoring the base URI; any failure while opening comes back wrapped in a TransformerException.
 */
package fr.seltatix.lavoisier.helpers;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class XSLImportURIResolver
    implements URIResolver
{
    @Override
    public Source resolve(String href, String base)
        throws TransformerException
    {
        try
        {
            return new StreamSource(InputStreamFactory.openResource(href));
        }
        catch (Exception e)
        {
            throw new TransformerException(e);
        }
    }
}
