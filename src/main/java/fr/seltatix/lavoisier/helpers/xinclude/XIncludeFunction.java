package fr.seltatix.lavoisier.helpers.xinclude;

import fr.seltatix.lavoisier.helpers.URLFactory;
import fr.seltatix.lavoisier.helpers.validation.XmlErrorHandler;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class XIncludeFunction
{
    private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
    
    // parses the XML document located at href
    public static Node xinclude(String href)
        throws Exception
    {
        if (href != null)
        {
            URL url = URLFactory.create(href);
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new XmlErrorHandler());
            
            InputStream in = url.openStream();
            try
            {
                // A parse error becomes a ConfigurationException naming the href. The finally
                // block closes the stream on success and on failure.
                return builder.parse(in);
            }
            catch (SAXParseException e)
            {
                throw new ConfigurationException("Parsing error occurred in file '" + href + "': [" + e.getMessage() + "]");
            }
            finally
            {
                in.close();
            }
        }
        return null;
    }
    
    public static NodeList xinclude(String href, String path)
        throws Exception
    {
        if (href != null)
        {
            Document target = (Document) xinclude(href);
            
            XPath evaluator = XPathFactory.newInstance().newXPath();
            
            if (path != null)
            {
                XPointerParser xpointer = new XPointerParser(path);
    
                String xpath;
                // The choice order is the xpointer() expression, then the element() path, then the
                // whole document.
                if (xpointer.getXpath() != null)
                {
                    xpath = xpointer.getXpath();
                }
                else if (xpointer.getElement() != null)
                {
                    int[] element = xpointer.getElement();
                    StringBuilder builder = new StringBuilder();
                    for (int e : element)
                    {
                        builder.append("/*");
                        if (e > 0)
                        {
                            builder.append("[").append(e).append("]");
                        }
                    }
                    xpath = builder.toString();
                }
                else
                {
                    // Selects the document node itself.
                    xpath = "/"; // select everything
                }
                
                evaluator.setNamespaceContext(xpointer);
                NodeList list = (NodeList) evaluator.evaluate(xpath, target, XPathConstants.NODESET);
                
                // fix namespace locally !
                if (list != null)
                {
                    for (int e=0; e<list.getLength(); e++)
                    {
                        // Text, attribute and document nodes in the result are returned without
                        // namespace copying.
                        Element current = list.item(e) instanceof Element ? (Element) list.item(e) : null;
                        if (current != null)
                        {
                            Node anc = current.getParentNode();
                            // Walks from the nearest parent up to the document, whose
                            // getAttributes returns null and is skipped.
                            while (anc != null)
                            {
                                NamedNodeMap attrs = anc.getAttributes();
                                if (attrs != null)
                                {
                                    for(int i=0; i<attrs.getLength(); i++)
                                    {
                                        Attr attr = (Attr) attrs.item(i);
                                        // Copies only namespace declarations, skipping the config
                                        // schema namespace and the XInclude namespace. The
                                        // hasAttribute check makes the nearest ancestor's
                                        // declaration win and leaves the element's own
                                        // declarations untouched.
                                        if (XMLNS_URI.equals(attr.getNamespaceURI()) && 
                                            attr.getName().startsWith("xmlns") && 
                                            !attr.getValue().equals("http://software.seltatix.fr/lavoisier/config.xsd") && 
                                            !attr.getValue().equals(XIncludeFilter.XINCLUDE_URI) && 
                                            !current.hasAttribute(attr.getName()))
                                        {
                                            current.setAttributeNS(XMLNS_URI, attr.getName(), attr.getValue());
                                        }
                                    }
                                }
                                anc = anc.getParentNode();
                            }
                        }
                    }
                }
                return list;
            }
            // Without a path, the result is a one-item list holding the document node.
            return (NodeList) evaluator.evaluate("/", target, XPathConstants.NODESET);
        }
        return null;
    }

} // end of class XIncludeFunction
