package fr.seltatix.lavoisier.xpath.command;

import fr.seltatix.lavoisier.xpath.ProcessorXPathContext;
import fr.seltatix.lavoisier.xpath.XPathAbsoluteHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Command line interface of the <code>XPathAbsoluteHandler</code>.
 * <p>
 * java -jar xpath-absolute.jar &lt;xpath&gt;
 * </p>
 */
public class XPathEval
{
    /**
     * The usual prefixes of the EXSLT modules, so that the command line can call their functions.
     */
    private static final Map<String,String> EXSLT_PREFIXES = Map.of(
            "exsl", "http://exslt.org/common",
            "date", "http://exslt.org/dates-and-times",
            "math", "http://exslt.org/math",
            "regexp", "http://exslt.org/regular-expressions",
            "set", "http://exslt.org/sets",
            "str", "http://exslt.org/strings");

    public static void main (String [] args)
        throws Exception
    {
        // Needs exactly one argument, the expression. It reads XML from stdin and writes to
        // stdout; anything else prints usage and exits with status 1.
        switch (args.length) {
            case 1:
                evaluate(args[0], EXSLT_PREFIXES, System.in, System.out);
                break;
            default:
                System.err.println("usage: java -jar xpath-absolute.jar <xpath>");
                System.exit(1);
                break;
        }       
    }

    public static void evaluate (String expression,
            Map<String,String> namespaces,
            InputStream in,
            OutputStream out)
        throws Exception
    {
        // main passes the EXSLT prefixes; other callers may pass their own prefix map.
        DefaultXPathContext context = new DefaultXPathContext();
        context.setNamespaces(namespaces);
        XPathAbsoluteHandler xpath = new XPathAbsoluteHandler();
        // position() in predicates counts the elements of this run
        xpath.setXPath(expression, new ProcessorXPathContext(context));
        xpath.setXPathNodeHandler(new DefaultXPathNodeHandler());
        xpath.setOutput(new OutputStreamContentHandler(out));
        
        // create SAX driver
        XMLReader reader = XMLReaderFactory.createXMLReader();

        // The same handler receives both content events and lexical events.
        reader.setContentHandler(xpath);

        // register lexical event handler as a property
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", xpath);

        // avoid loading of the external DTD
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        // do not resolve external entities
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // Handlers and features must be set before this call, which returns once the whole input
        // is processed.
        reader.parse(new InputSource(in));
    }
}
