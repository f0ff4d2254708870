/*
 * Turns a failed configuration document into a ConfigurationException whose message points at the
 * offending XML. The document is serialized as indented UTF-8 text and reparsed by a
 * namespace-aware SAX parser checked against the schema given at construction. The last problem
 * reported to XmlErrorHandler is used to cut an excerpt from that same text. When no schema
 * problem is found, the triggering exception is wrapped instead.
 */
package fr.seltatix.lavoisier.helpers.validation;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class ConfigurationExceptionBuilder {

	private Schema m_schema;
	
	public ConfigurationExceptionBuilder(Schema schema) throws IOException, ParserConfigurationException, SAXException {
		super();
		m_schema = schema;
	}

	public ConfigurationException getConfigurationException(
			Document document, Exception triggeringException) 
	throws IOException, ParserConfigurationException, SAXException {
		
		// Convert document into input source
		OutputFormat format = new OutputFormat();
		format.setEncoding("UTF-8");
		format.setLineWidth(120);
		format.setIndenting(true);
		format.setIndent(4);
		StringWriter writer = new StringWriter();
		XMLSerializer serializer = new XMLSerializer (writer, format);
		serializer.serialize(document);
		// The serialized text stays in writer, so the line number the parser reports matches the
		// excerpt read later from the same string.
		InputSource xml = new InputSource(new StringReader(writer.toString()));
		
		// Validate document
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// This turns off DTD validation only; checking against the schema comes from setSchema.
		factory.setValidating(false);
		factory.setSchema(m_schema);
		XmlErrorHandler error = new XmlErrorHandler();
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setErrorHandler(error);
		reader.parse(xml);
		
		// Search exception
		SAXParseException e = error.getSAXParseException();
		if (e != null) {
			
			// Open stream
			BufferedReader in = new BufferedReader(
					new StringReader(writer.toString()));
			
			// Skip lines
			for (int i=0; i<Math.max(e.getLineNumber()-5, 0); i++) {
				in.readLine();
			}
			
			// Read block
			StringWriter message = new StringWriter();
			message.write(e.getMessage()+"\n");
			message.write("This error occurs near this block: [\n");
			String line;
			// Reading stops at the end of the text, so an error near the end shows fewer than ten
			// lines.
			for (int i=0; i<10 && ((line = in.readLine()) != null); i++) {
				message.write(line);
				message.write("\n");
			}
			message.write("]");
			return new ConfigurationException(message.toString());
			
		} else if (triggeringException != null) {
			return new ConfigurationException(triggeringException);
		} else {
			return new ConfigurationException("Unexpected error");
		}
		
	}
}
