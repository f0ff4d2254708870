/*
 * Parses its string argument into a dom4j Document, using a new SAXReader on each call. Before
 * parsing, it tries to stop loading external DTDs and resolving external entities. If the parser
 * rejects one of these features, the features after it are not set and parsing goes ahead. A parse
 * error becomes a FunctionCallException that quotes the whole input.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;
import org.xml.sax.SAXException;

/**
 * Parse the specified XML string and returns the resulting DOM tree.
 *
 */
public class XmlFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "STRING xml" };
    }

    public Object call(Context context, List args) throws FunctionCallException {
        return call(new StringArgument(this, args).getRequired(0));
    }
    
    private Document call(String xml) throws FunctionCallException {
        SAXReader reader = new SAXReader();
        try {
            // All three settings share one try block, so a SAXException on an earlier feature
            // leaves the later ones at the parser's defaults.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXException e) { /* ignore */ }
        try {
            return reader.read(new StringReader(xml));
        }
        catch (DocumentException e) {
            throw new FunctionCallException("Failed to parse XML: " + xml, e);
        }
    }


}
