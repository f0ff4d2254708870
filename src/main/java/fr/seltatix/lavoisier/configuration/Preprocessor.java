/*
 * Runs a configuration DOM through a numbered chain of XSLT stages and stops after the stage given
 * by step. The stages are: the user stylesheet; schema validation, after which the document is
 * registered in DocumentMap; view-template expansion; defaults; and six further rewriting stages.
 * getPlan prepares one module document and then enters the same chain without a user stylesheet.
 * Each stage builds a new transformer and writes into a new Document, which becomes the input of
 * the next stage. When a transformer fails, the exception collected by its XSLErrorListener is
 * thrown instead.
 */
package fr.seltatix.lavoisier.configuration;

import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.helpers.ProcessorParameters;
import fr.seltatix.lavoisier.helpers.XSLErrorListener;
import fr.seltatix.lavoisier.helpers.XSLImportURIResolver;
import fr.seltatix.lavoisier.helpers.XSLTransformerFactory;
import fr.seltatix.lavoisier.helpers.validation.ConfigurationExceptionBuilder;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Preprocessor
{
	/**
	 * Namespace of the configuration elements; the view-template and PiXTL checks below match
	 * element local names only within it.
	 */
	private static final String NS = "http://software.seltatix.fr/lavoisier/config.xsd";
	/**
	 * Namespace of module documents; getPlan stamps only view elements in this namespace.
	 */
	private static final String NS_APPLICATION = "http://software.seltatix.fr/lavoisier/application.xsd";

	/*
	 * Execution plan of one module of an application: a views document, the post-processors list
	 * or the authenticators list. Each view records the path of its module, and
	 * the views of a library take the library's authenticators unless they name their own.
	 */
	public static Document getPlan(InputStream module, String relativePath, String authenticators,
			Schema schema, int step) throws Exception {
		// Namespace awareness is required because getElementsByTagNameNS matches on the namespace
		// URI; without it no view element would match.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(module);
		NodeList views = doc.getElementsByTagNameNS(NS_APPLICATION, "view");
		for (int i = 0; i < views.getLength(); i++) {
			Element view = (Element) views.item(i);
			// Overwrites any _file_ value the module already carries.
			view.setAttribute("_file_", relativePath);
			// An empty or null list changes nothing, and an explicit attribute wins: with
			// authenticators "a", a view declaring authenticators="b" keeps "b".
			if (authenticators != null && !authenticators.isEmpty() && !view.hasAttribute("authenticators")) {
				view.setAttribute("authenticators", authenticators);
			}
		}
		// A null stylesheet skips the user stage, so only step decides how far the plan is
		// processed.
		return process(null, doc, schema, step);
	}

	/*
	 * Applique successivement toutes les transformation XSLT
	 * sur la configuration utilisateur.
	 */
	public static Document process(InputStream userStylesheet, Document doc, Schema schema, int step)
			throws Exception {

		/*
		 * Apply user's transformation
		 */
		if (userStylesheet != null) {
			// Runs before validation, so the user stylesheet may turn non-conforming input into a
			// document the schema accepts.
			doc = transform(new StreamSource(userStylesheet), doc, null);
		}

		// step is a cut-off: step 1 returns the document after the user stylesheet only, and step
		// 3 returns it after view-template expansion.
		if (step < 2) {
			return doc;
		}

		/*
		 * Schema Validation
		 */
		if (schema != null) {
			Validator validator = schema.newValidator();
			DOMSource source = new DOMSource(doc);
			try {
				validator.validate(source);
			} catch (SAXException e) {
				// The SAX error is turned into a ConfigurationException built from the schema and
				// the invalid document.
				throw new ConfigurationExceptionBuilder(schema)
						.getConfigurationException(doc, e);
			}
		}

		/*
		 * Register user configuration
		 */
		DocumentMap.register("!user_configuration!", doc);

		// From step 2 onward the user configuration is registered before any early return, so even
		// step 2 registers it.
		if (step < 3) {
			return doc;
		}

		/**
		 * Process compact view-templates by generating associated XSL stylesheet
		 * and apply him.
		 */
		if (doc.getElementsByTagNameNS(NS, "view-template").getLength() > 0) {
			// Two passes: a stylesheet is first generated from the document itself, and that
			// generated stylesheet is then applied to the same document.
			Document xsl = transform("/3-generate-stylesheet.xsl", doc, null);
			doc = transform(new DOMSource(xsl), doc, null);

			// The check runs on the expanded result, so PiXTL elements produced by a template are
			// rejected as well.
			if (containsPiXTL(doc))
				throw new ConfigurationException("PiXTL not allowed in view-template");
		}

		if (step < 4) {
			return doc;
		}

		/*
		 * Set parameterized fields to their default values
		 */
		doc = transform("/4-defaults.xsl", doc, System.getProperties());

		// The defaults stage above receives every system property as a stylesheet parameter.
		if (step < 5) {
			return doc;
		}

		/*
		 * Process xp:modify elements
		 */
		doc = transform("/5-xpath-modify.xsl", doc, null);

		// Stage 6 below uses a factory built from ProcessorParameters over the current document
		// instead of the import resolver.
		if (step < 6) {
			return doc;
		}

		/*
		 * Parse xpath expressions in xp: elements
		 */
		doc = transform(new XSLTransformerFactory(new ProcessorParameters(doc)).newTransformer("/6-xpath-parsing.xsl", XSLTC), doc, null);

		if (step < 7) {
			return doc;
		}

		/*
		 * Move pre and post compute xp:var elements
		 */
		doc = transform("/7-xpath-vars-declaration.xsl", doc, null);

		if (step < 8) {
			return doc;
		}

		/*
		 * Manage uses of xp:var elements
		 */
		doc = transform("/8-xpath-vars-usage.xsl", doc, null);

		if (step < 9) {
			return doc;
		}

		/*
		 * Normalize plan
		 */
		doc = transform("/9-xpath-plan.xsl", doc, null);

		if (step < 10) {
			return doc;
		}

		/*
		 * Process templates
		 */
		doc = transform("/10-template.xsl", doc, null);

		return doc;
	}

	/**
	 * Local names, in the configuration namespace, whose presence after view-template expansion
	 * makes processing fail.
	 */
	private final static String[] PIXTL = {"aggregate", "insert", "insert-parent", "merge", "move",
			"copy", "remove", "rename", "replace", "select"};

	/**
	 * Passed as the second argument of every newTransformer call that takes a resource path.
	 */
	private static final boolean XSLTC = false;

	/**
	 * Returns on the first name found, so at most ten namespace lookups run over the whole
	 * document.
	 */
	private static boolean containsPiXTL(Document doc) {
		for (String p : PIXTL) {
			if (doc.getElementsByTagNameNS(NS, p).getLength() > 0)
				return true;
		}
		return false;
	}

	private static Document transform(String stylesheet, Document input, Properties parameters)
			throws ParserConfigurationException, TransformerException {
		// The stylesheet is a resource path, resolved together with its imports by a new factory
		// on each call.
		Transformer transformer = new XSLTransformerFactory(
				new XSLImportURIResolver()).newTransformer(stylesheet, XSLTC);
		return transform(transformer, input, parameters);
	}

	private static Document transform(Source stylesheet, Document input, Properties parameters)
			throws ParserConfigurationException, TransformerException {
		// Used for the user stylesheet and for the generated view-template stylesheet.
		Transformer transformer = new XSLTransformerFactory(
				new XSLImportURIResolver()).newTransformer(stylesheet);
		return transform(transformer, input, parameters);
	}

	private static Document transform(Transformer transformer, Document input,
			Properties parameters) throws ParserConfigurationException,
			TransformerException {
		// A new listener for each stage, so an error message never carries over from an earlier
		// transform.
		XSLErrorListener error = new XSLErrorListener();
		transformer.setErrorListener(error);
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

		if (parameters != null) {
			// Each property becomes a parameter under its key; keys are cast to String.
			for (Map.Entry entry : parameters.entrySet()) {
				transformer.setParameter((String) entry.getKey(),
						entry.getValue());
			}
		}
		// The result goes into a new empty document, so the input document is not replaced in
		// place.
		Document output = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		try {
			transformer.transform(new DOMSource(input), new DOMResult(output));
		} catch (TransformerException e) {
			// The caught exception is dropped; the exception the listener returns is thrown in its
			// place.
			throw error.getException();
		}
		return output;
	}
}
