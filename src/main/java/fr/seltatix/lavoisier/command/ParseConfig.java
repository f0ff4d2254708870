/*
 * Command-line entry point that reads a step number and the paths of an XML file, an XSL file and
 * a properties file, then prints to standard output what _Configuration makes of them. A step
 * below 10 prints the indented XML that _Configuration.process returns for that step. A step of
 * exactly 10 loads a _Configuration and dumps it. Any larger step is rejected.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.configuration._Configuration;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class ParseConfig
    extends AbstractCommand
{

    private static final String   OPT_STEP              = "--step=<10>";
    private static final String   OPT_CONFIGURATION     = "XML file";
    private static final String   OPT_STYLESHEET        = "XSL file";
    private static final String   OPT_PROPERTIES        = "properties file";

    /**
     * Constructor.
     */
    public ParseConfig()
    {
        // The option labels passed here are the same constants main later passes to getArgument as
        // keys.
        super(0, new String[] { OPT_STEP, OPT_CONFIGURATION, OPT_STYLESHEET, OPT_PROPERTIES });
    }

    /**
     * Method main
     * 
     * @param a_args
     * 
     * @throws Exception
     */
    public static void main(String[] a_args)
        throws Exception
    {
        ParseConfig command = new ParseConfig();
        command.parse(a_args);

        // Without --step the default "10" selects the dump branch. A non-numeric value fails here
        // with NumberFormatException.
        int step = Integer.parseInt(command.getArgument(OPT_STEP, "10"));
        String configurationPath = command.getArgument(OPT_CONFIGURATION, null);
        String stylesheetPath = command.getArgument(OPT_STYLESHEET, null);
        String propertiesPath = command.getArgument(OPT_PROPERTIES, null);

        // Any smaller value, including a negative one, is passed to process unchanged.
        if (step < 10)
        {
            // display the XML resulting from specified transformation step
            Document config = _Configuration.process(configurationPath, stylesheetPath, propertiesPath, step);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The namespace-qualified key asks a Xalan-based transformer for four-space
            // indentation.
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
            transformer.transform(new DOMSource(config), new StreamResult(System.out));
        }
        else if (step == 10)
        {
            // dump internal configuration object
            _Configuration config = _Configuration.load(configurationPath, stylesheetPath, propertiesPath);
            config.dump(System.out);
        }
        else
        {
            // Reached only for steps above 10, after parsing has succeeded.
            throw new Exception("Max value for option step is: 10");
        }

        System.exit(0);
    } // main

} // end of class ParseConfig
