/*
 * Loads single-file configurations through _Configuration and checks what is accepted and how
 * refusals are reported. It loads the example as ParseConfig would, then small files written to a
 * temporary folder. HEAD opens a version 16 config with the config, application and XInclude
 * namespaces. VIEW is a view named v with a StringConnector, and its %s slot takes extra view
 * content. assertRefused expects a ConfigurationException whose message contains a given text.
 */
package fr.seltatix.lavoisier.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.seltatix.lavoisier.command.ParseConfig;
import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.connector.tools.StringConnector;
import fr.seltatix.lavoisier.helpers.DocumentMap;
import fr.seltatix.lavoisier.helpers.URLStreamFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.transform.TransformerException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The single file configuration, loaded as ParseConfig loads it.
 */
public class ConfigurationLoadTest
{
    private static final String EXAMPLE = "example/lavoisier-config.xml";
    private static final String NS_A = "http://software.seltatix.fr/lavoisier/application.xsd";
    private static final String HEAD = "<config xmlns='http://software.seltatix.fr/lavoisier/config.xsd'"
            + " xmlns:a='" + NS_A + "' xmlns:xi='http://www.w3.org/2001/XInclude' version='16'>";
    private static final String VIEW = "<view name='v'><a:connector type='StringConnector'>"
            + "<a:parameter name='content'>x</a:parameter></a:connector>%s</view>";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private String write(String name, String content) throws Exception
    {
        File file = new File(m_folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        // Returns an absolute path so that an include href built from it resolves wherever the
        // test runs.
        return file.getAbsolutePath();
    }

    private String config(String viewContent) throws Exception
    {
        // Every call overwrites the same config.xml.
        return write("config.xml", HEAD + String.format(VIEW, viewContent) + "</config>");
    }

    private void assertRefused(String path, String expected) throws Exception
    {
        try
        {
            _Configuration.load(path, null, null);
            fail("expected a ConfigurationException naming " + expected);
        }
        catch (ConfigurationException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(expected));
        }
    }

    @Test
    public void parseConfigPrintsAStepThenLoadsTheExample() throws Exception
    {
        // ParseConfig reads the arguments as the command would. --step defaults to 10 when absent
        // and reads 4 here, and the XML file argument gives the example's path.
        ParseConfig command = new ParseConfig();
        command.parse(new String[] { "--step=4", EXAMPLE });
        int step = Integer.parseInt(command.getArgument("--step=<10>", "10"));
        String path = command.getArgument("XML file", null);

        // At step 4 the connector type is still the short name written in the file. After a full
        // load it is the class's full name, as the next check shows.
        Document doc = _Configuration.process(path, null, null, step);
        Element connector = (Element) doc.getElementsByTagNameNS(NS_A, "connector").item(0);
        assertEquals("StringConnector", connector.getAttribute("type"));

        _Configuration config = _Configuration.load(path, null, null);
        assertEquals(StringConnector.class.getName(), config.getView("hello").connector.type);
        // Loading also stores the effective configuration in DocumentMap under this key.
        assertNotNull(DocumentMap.getDocument("!effective_configuration!"));
        // the pre-renderers of the view publish its HTML stylesheet
        String html = new String(URLStreamFactory.open("memory://hello").readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("<th>Greeting</th>"));
    }

    @Test
    public void unknownAdaptorTypeIsNamed() throws Exception
    {
        // Only the connector type changes, and the expected message shows that the load fails on
        // the adaptor lookup.
        assertRefused(write("c.xml", HEAD + String.format(VIEW, "").replace("StringConnector", "NoSuchConnector")
                + "</config>"), "Adaptor not found: NoSuchConnector");
    }

    @Test
    public void elementRefusedBySchemaIsNamed() throws Exception
    {
        // An a:rendering element inside the view is refused, and the message names it.
        assertRefused(config("<a:rendering/>"), "rendering");
    }

    @Test
    public void otherLanguageVersionIsRefused() throws Exception
    {
        // A version 15 file is refused with a message telling the user to run UpdateConfig.
        assertRefused(write("c.xml", HEAD.replace("'16'", "'15'") + "</config>"), "run UpdateConfig");
    }

    @Test
    public void includedViewsAreRead() throws Exception
    {
        // views.xml holds the views w and z, but the xpointer keeps only z. With v in the main
        // file, two views load, v and z, and w is left out.
        String included = write("views.xml", HEAD + String.format(VIEW, "").replace("'v'", "'w'")
                + String.format(VIEW, "").replace("'v'", "'z'") + "</config>");
        String path = write("main.xml", HEAD + "<xi:include href='" + included + "'"
                + " xpointer=\"xmlns(c=http://software.seltatix.fr/lavoisier/config.xsd) xpointer(//c:view[@name='z'])\"/>"
                + String.format(VIEW, "") + "</config>");
        _Configuration config = _Configuration.load(path, null, null);
        assertEquals(2, config.getViews().size());
        assertNotNull(config.getView("z"));
    }

    @Test
    public void processorGetsThePlanOfItsMatchAndItsXPathParametersAreParsed() throws Exception
    {
        // The %s slot takes the select XPath of a SelectTestProcessor matching /entries/entry.
        // Loaded from a config, the processor has its XPath field set.
        String processor = "<a:processors><a:processor type='" + SelectTestProcessor.class.getName()
                + "' match='/entries/entry'><a:parameter name='select'>%s</a:parameter></a:processor></a:processors>";
        _Processor loaded = (_Processor) _Configuration.load(config(String.format(processor, "/a/b")), null, null)
                .getView("v").processors.processor.get(0);
        assertNotNull(loaded.XPath);
        // in the views of an application's module, the XPath parameters are parsed at loading
        String module = "<views xmlns='" + NS_A + "'>" + String.format(VIEW, String.format(processor, "/a/b["))
                .replace("a:", "") + "</views>";
        try
        {
            // The same view, with its a: prefixes removed, sits under a views root in the
            // application namespace as in a module. getPlan preprocesses it up to the last step
            // against the configuration schema and must reject the unclosed predicate /a/b[ with a
            // message naming the view.
            Preprocessor.getPlan(new ByteArrayInputStream(module.getBytes("UTF-8")), "v.xml", null,
                    _Configuration.getSchema(), _Configuration.LAST_STEP);
            fail("expected a syntax error");
        }
        catch (TransformerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("View 'v' contains syntax error in XPath: /a/b["));
        }
    }
}
