package fr.seltatix.html;

import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An HTML page template: an XSL stylesheet whose top-level parameters take the values given when
 * it is written.
 */
public class XSLTemplate
{
    private static final String XSL = "http://www.w3.org/1999/XSL/Transform";

    private Document m_stylesheet;

    public XSLTemplate(Document stylesheet)
    {
        m_stylesheet = stylesheet;
    }

    public void writeXSL(OutputStream out) throws TransformerException
    {
        writeXSL(out, Collections.<String, String>emptyMap());
    }

    /**
     * Each xsl:param of the stylesheet that the map names holds the given text instead of its
     * default.
     */
    public void writeXSL(OutputStream out, Map<String, String> parameters) throws TransformerException
    {
        Document stylesheet = (Document) m_stylesheet.cloneNode(true);
        for (Node n = stylesheet.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && XSL.equals(n.getNamespaceURI()) && "param".equals(n.getLocalName())
                    && parameters.containsKey(((Element) n).getAttribute("name")))
            {
                Element param = (Element) n;
                param.removeAttribute("select");
                param.setTextContent(parameters.get(param.getAttribute("name")));
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(stylesheet), new StreamResult(out));
    }
}
