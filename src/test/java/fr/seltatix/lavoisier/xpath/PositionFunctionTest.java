/*
 * Runs a streaming XPath match during a SAX parse and compares the serialized result with a stored
 * expected document. The handler gets its expression, node handler and output before parsing
 * starts. It then receives the parser's content and lexical events and writes the matches into an
 * in-memory buffer, which is compared as a string.
 */
package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.TestCaseAbstract;
import fr.seltatix.lavoisier.xpath.command.DefaultXPathContext;
import fr.seltatix.lavoisier.xpath.command.DefaultXPathNodeHandler;
import fr.seltatix.lavoisier.xpath.command.OutputStreamContentHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class PositionFunctionTest
        extends TestCaseAbstract {

    public void test_position() throws Exception {
        // By XPath rules each predicate filters the set left by the previous one, so [2] is the
        // second element numbered below 12, not the second child.
        String xpath = "/root/child/*[@number < 12][2][starts-with(text(),'content')][local-name() = 'c']";
        InputStream xml = getResourceAsStream("eval_position/input.xml");
        String expected = getResourceAsString("eval_position/expected.xml");
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        XPathAbsoluteHandler handler = new XPathAbsoluteHandler();
        handler.setXPath(xpath, new ProcessorXPathContext(new DefaultXPathContext()));
        handler.setXPathNodeHandler(new DefaultXPathNodeHandler());
        handler.setOutput(new OutputStreamContentHandler(out));

        XMLReader sax = XMLReaderFactory.createXMLReader();
        sax.setContentHandler(handler);
        // Registered as lexical handler as well, so comment and CDATA events also reach the
        // handler.
        sax.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
        // Keeps the parse from fetching any external DTD the input declares.
        sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        sax.parse(new InputSource(xml));

        assertEquals(expected, out.toString());
    }

}
