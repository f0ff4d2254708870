/*
 * Validates a template element against the bundled template schema, turns a template into a plan
 * by passing it through four XSL stages in a fixed order, unmarshals a plan document into _E
 * beans, and marshals a template's plan back out. The JAXB contexts and transformers are built
 * once in static fields and shared by every call. The two plan methods and toBean are synchronized
 * on the class, so callers of those run one at a time.
 */
package fr.seltatix.lavoisier.template;

import exslt.org.NodeFactory;

import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.template.preprocess.XSLTransformer;
import fr.seltatix.lavoisier.template.schema.forward._Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static helpers to validate templates and convert them into plans.
 */
public class XMLTemplateFactory {
	
	/**
	 * Order matters: plan(Element) feeds each transformer's output document into the next, from
	 * recursive-rule cloning through depth computation and future detection to the final plan
	 * conversion.
	 */
	private static final XSLTransformer
			CLONE_RECURSIVE_RULES = new XSLTransformer("/xsl/0-clone-recursive-rules.xsl"),
			COMPUTE_DEPTHS = new XSLTransformer("/xsl/1-compute-depths.xsl"),
			DETECT_FUTURES = new XSLTransformer("/xsl/2-detect-futures.xsl"),
			CONVERT_2_PLAN = new XSLTransformer("/xsl/3-convert-to-plan.xsl");
	/**
	 * A failure to build either context is rethrown unchecked by newContext, so it shows up when
	 * the class is first initialized rather than at a later call.
	 */
	private static final JAXBContext
			JAXB_CONTEXT_IN = newContext(_Element.class),
			JAXB_CONTEXT_OUT = newContext(_E.class);
	
	public static void validate(Element template) 
			throws JAXBException, SAXException {
		InputStream schemaStream = XMLTemplateFactory.class.getResourceAsStream("/schema/template.xsd");
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		Schema schema;
		try {
			// The stream is closed in the finally block whether or not newSchema succeeds; an
			// error while closing is ignored.
			schema = factory.newSchema(new StreamSource(schemaStream));
		} finally {
			if (schemaStream != null) {
				try {
					schemaStream.close();
				} catch (IOException e) {
					// the schema is already built; nothing to do
				}
			}
		}
		Unmarshaller unmarshaller = JAXB_CONTEXT_IN.createUnmarshaller();
		unmarshaller.setSchema(schema);
		// Unmarshalling with the schema attached is what performs the check: a template that
		// breaks the schema makes this call throw, and the unmarshalled object itself is
		// discarded.
		unmarshaller.unmarshal(template);
	}
		
	public static synchronized NodeList plan(NodeList template) 
			throws JAXBException, TransformerException, ParserConfigurationException {
		// Only the first node of the list is planned, and it must be an Element for the cast to
		// succeed; an empty list yields null.
		if (template.getLength() > 0) {
			Document plan = plan((Element) template.item(0));
			// The plan is copied into the configuration: its unprefixed names (in, out) must not
			// take the default namespace that stands there.
			plan.getDocumentElement().setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", "");
			return new NodeFactory(plan).toNodeList(plan.getDocumentElement());
		} else {
			return null;
		}
	}
	
	public static synchronized Document plan(Element template) 
			throws JAXBException, TransformerException, ParserConfigurationException {
		Document doc = null;
		doc = CLONE_RECURSIVE_RULES.transform(template);
		doc = COMPUTE_DEPTHS.transform(doc);
		doc = DETECT_FUTURES.transform(doc);
		doc = CONVERT_2_PLAN.transform(doc);
		return doc;
	}
	
	public static synchronized _E toBean(Document plan) 
			throws JAXBException, TransformerException, ParserConfigurationException {
		Unmarshaller unmarshaller = JAXB_CONTEXT_OUT.createUnmarshaller();
		return (_E) unmarshaller.unmarshal(plan);
	}

	public static void dump(XMLTemplate template, OutputStream out) 
			throws JAXBException, XMLStreamException {
		Marshaller marshaller = JAXB_CONTEXT_OUT.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// getPlan returns either the chain head's own descriptor or the first rule under the
		// synthetic root, so what is written is the _E bean tree, not the input document.
		marshaller.marshal(template.getPlan(), out);
	}
	
	private static JAXBContext newContext(Class clazz) {
		try {
			return JAXBContext.newInstance(clazz);
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}

}
