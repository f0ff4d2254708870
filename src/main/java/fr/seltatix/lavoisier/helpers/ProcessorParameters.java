package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.processor.Processor;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterXPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is XSLT {@code URIResolver} to make available dynamically processor supported parameters into the transform
 * documents. This transmission is handled via XML document generation, where a document is generated in memory with needed
 * parameters.
 *
 * @see AdaptorClassLoader
 *
 */
public class ProcessorParameters implements URIResolver {

    /** Parameters with scalar type and xpath, organized by processor type */
    private ByteArrayOutputStream m_parametersByProcessorType;

    /**
     * Inspects the processors configuration and collects, for each processor type, the identifiers of its XPath
     * parameters.
     *
     * @param doc configuration document
     *
     * @throws Exception for errors during parsing and reading processor configuration files
     */
    public ProcessorParameters(Document doc) throws Exception {
        XPath xpath = XPathFactory.newInstance().newXPath();

        // Every prefix maps to the application namespace, so the "c" prefix in the query below
        // resolves to it.
        final NamespaceContext context = new NamespaceContext() {

            public String getNamespaceURI(String prefix) {
                return "http://software.seltatix.fr/lavoisier/application.xsd";
            }

            public String getPrefix(String uri) {
                return "c";
            }

            public Iterator getPrefixes(String s) {
                return null;
            }
        };

        xpath.setNamespaceContext(context);
        // Only processors placed directly in a view's processors element and carrying a type
        // attribute are collected.
        NodeList list = (NodeList) xpath.evaluate("/c:views/c:view/c:processors/c:processor/@type", doc, XPathConstants.NODESET);

        // The set removes duplicates, so each processor type is loaded and instantiated only once.
        Set<String> processorTypes = new HashSet<String>();
        for (int i = 0; i < list.getLength(); i++) {
            processorTypes.add(list.item(i).getNodeValue());
        }

        Properties properties = new Properties();
        for (String type : processorTypes) {
            // Throws when the type is unknown or does not implement Processor.
            Class<Adaptor> clazz = AdaptorClassLoader.adaptors.getVerifiedClass(type, Processor.class);
            // Needs a public no-argument constructor. The instance is created only to read its
            // usage.
            Adaptor adaptor = clazz.newInstance();
            String separator;
            if (adaptor instanceof ProcessorWithExpression) {
                separator = "|";
            } else {
                separator = "/";
            }
            Parameter[] usage = adaptor.getUsage();
            // The value starts and ends with the separator, so every id is delimited on both
            // sides. For example, XPath ids "select" and "filter" on a plain processor give
            // "/select/filter/". With none, the value is "/". Expression processors use "|"
            // instead.
            StringBuilder parameters = new StringBuilder(separator);
            if (usage != null) {
                for (Parameter p : usage) {
                    if ((Object) p instanceof ParameterXPath) {
                        parameters.append(p.getId()).append(separator);
                    }
                }
            }
            // A type with no XPath parameters is still listed, with just the separator.
            properties.setProperty(type, parameters.toString());
        }

        m_parametersByProcessorType = new ByteArrayOutputStream();
        properties.storeToXML(m_parametersByProcessorType, null);
    }

    /**
     * Resolve the URI by returning the memory properties document where all processor parameter are handled.
     *
     * @param href request resource
     * @param base resource base
     * @return properties as XML document parameter
     *
     * @throws TransformerException if error occurred during resolve step
     */
    public Source resolve(String href, String base) throws TransformerException {
        // A fresh stream is built on every call, so the document can be resolved many times. href
        // and base are ignored, and every URI resolves to this document.
        InputStream in = new ByteArrayInputStream(m_parametersByProcessorType.toByteArray());
        try {
            // do not load external DTDs
            XMLReader reader = XMLReaderFactory.createXMLReader();
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new SAXSource(reader, new InputSource(in));
        } catch (Exception e) {
            throw new TransformerException(e);
        }
    }

}// ProcessorParameters
