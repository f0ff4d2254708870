/*
 * Compiles template rules written as XML and runs them on a fixed list of three items, comparing
 * the serialized output with the expected text. Rules are parsed into a DOM with the application
 * namespace as their default, turned into a plan, converted to a bean and cloned with an XPath
 * function context and a fresh variable context. The plan then goes into a TemplateLink fed by a
 * SAX reader and followed by an output link writing to a byte array. Two tests instead take the
 * rules from a loaded configuration, one from a temporary file and one from the example, and one
 * checks that a rule with an empty XPath is refused while loading.
 */
package fr.seltatix.lavoisier.template;

import fr.seltatix.lavoisier.chaining.AdaptorFactory;
import fr.seltatix.lavoisier.chaining.link.LinkFactory;
import fr.seltatix.lavoisier.chaining.link.connector.AbstractConnectorLink;
import fr.seltatix.lavoisier.chaining.link.output.XmlToXmlOutputLink;
import fr.seltatix.lavoisier.chaining.link.processor.TemplateLink;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.connector.tools.StringConnector;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;
import fr.seltatix.lavoisier.template.plan.input._E;
import fr.seltatix.lavoisier.xpath.ExtendedFunctionContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLTemplateTest extends TestCase
{
    /**
     * Three items with ids 1 to 3 and types a, a, b; only the first holds a comment, which shows
     * where comments are kept or dropped.
     */
    private static final String INPUT = "<list><item id=\"1\" type=\"a\">one<!--c1--></item>"
        + "<item id=\"2\" type=\"a\">two</item><item id=\"3\" type=\"b\">three</item></list>";

    /** The rules, with the application namespace as the default one. */
    private static Element parse(String rules) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The regular expression adds the default namespace to the root rule only, for example
        // "<element in=" becomes "<element xmlns=\"...application.xsd\" in="; nested rules inherit
        // it.
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(
            rules.replaceFirst("^<([-a-z]+)", "<$1 xmlns=\"http://software.seltatix.fr/lavoisier/application.xsd\""))))
            .getDocumentElement();
    }

    /** Compiles the template and runs it on INPUT. */
    private static String run(String rules) throws Exception
    {
        // The plan is cloned with its contexts before use, the same way testRulesOfAView and
        // testExampleView prepare a plan taken from a configuration.
        _E plan = XMLTemplateFactory.toBean(XMLTemplateFactory.plan(parse(rules)))
            .clone(null, ExtendedFunctionContext.getInstance(), new DynamicVariableContext());
        return run(plan);
    }

    /** Runs the plan on INPUT, through the link that a chain makes of it. */
    private static String run(_E plan) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamContentHandler handler = new OutputStreamContentHandler();
        handler.setOutput(out);
        TemplateLink link = new TemplateLink(plan);
        link.setNextLink(new XmlToXmlOutputLink(handler));
        XMLReader reader = XMLReaderFactory.createXMLReader();
        // The link registers itself on the reader, so parsing INPUT pushes its SAX events through
        // the template and then to the output link.
        link.addToXMLReader(reader);
        reader.parse(new InputSource(new StringReader(INPUT)));
        return out.toString("UTF-8");
    }

    public void testForward() throws Exception
    {
        // Renaming list to items; replacing "list>" changes both the start and the end tag of
        // INPUT.
        assertEquals(INPUT.replace("list>", "items>"), run("<element in='list' out='items'/>"));
    }

    public void testIgnore() throws Exception
    {
        // The first rule drops the items of type a but keeps their text and comment; the second
        // drops the remaining item of type b along with its content.
        assertEquals("<list>one<!--c1-->two</list>",
            run("<element in='list'><element-ignore in='item' if=\"@type='a'\"><text/><comment/></element-ignore>"
                + "<element-ignore in='item'/></element>"));
    }

    public void testIgnoreOnFuture() throws Exception
    {
        // With future='true', the condition sees the whole content of each item: "one" and "two"
        // contain an 'o' and are dropped, so only item 3 is kept.
        assertEquals("<list><item id=\"3\" type=\"b\">three</item></list>",
            run("<element in='list'><element-ignore in='item' future='true' if=\"contains(., 'o')\"/></element>"));
    }

    public void testCreateElements() throws Exception
    {
        // The created head becomes the first child of list; for item 3 only, ../@id reaches the
        // item's id to build <n>3</n>, and <end/> is placed after item 3.
        assertEquals("<list><head></head><item id=\"1\" type=\"a\">one<!--c1--></item><item id=\"2\" type=\"a\">two</item>"
            + "<item id=\"3\" type=\"b\"><n>3</n>three</item><end></end></list>",
            run("<element in='list'><element-create as='first-child'>xml('&lt;head/&gt;')</element-create>"
                + "<element in='item' if=\"@id = 3\"><element-create as='first-child'>xml(concat('&lt;n&gt;', ../@id, '&lt;/n&gt;'))</element-create>"
                + "<element-create as='following-sibling'>xml('&lt;end/&gt;')</element-create></element></element>"));
    }

    public void testAttributes() throws Exception
    {
        // Within an attribute-create, ../@id is the id of the current item, so item 1 gets n="#1";
        // id is renamed key and type is removed.
        assertEquals("<list><item key=\"1\" n=\"#1\">one<!--c1--></item><item key=\"2\" n=\"#2\">two</item>"
            + "<item key=\"3\" n=\"#3\">three</item></list>",
            run("<element in='list'><element in='item'><attribute in='id' out='key'/><attribute-ignore in='type'/>"
                + "<attribute-create out='n'>concat('#', ../@id)</attribute-create></element></element>"));
    }

    public void testTextsAndComments() throws Exception
    {
        // Only the text "two" is dropped and the comment c1 is removed; each item then gets the
        // text '!' and a comment "item " plus its id.
        assertEquals("<list><item id=\"1\" type=\"a\">one!<!--item 1--></item><item id=\"2\" type=\"a\">!<!--item 2--></item>"
            + "<item id=\"3\" type=\"b\">three!<!--item 3--></item></list>",
            run("<element in='list'><element in='item'><text-ignore if=\". = 'two'\"/><comment-ignore/>"
                + "<text-create>'!'</text-create><comment-create>concat('item ', ../@id)</comment-create></element></element>"));
    }

    public void testCreatedParent() throws Exception
    {
        // Adjacent items with the same type are wrapped in one group that copies their type,
        // giving a group of two for type a and a group of one for type b.
        assertEquals("<list><group type=\"a\"><item id=\"1\" type=\"a\">one<!--c1--></item><item id=\"2\" type=\"a\">two</item></group>"
            + "<group type=\"b\"><item id=\"3\" type=\"b\">three</item></group></list>",
            run("<element in='list'><element-create-as-parent out='group' group-by='@type' attributes='@type'>"
                + "<element in='item'/></element-create-as-parent></element>"));
    }

    public void testVariable() throws Exception
    {
        // attributes='/..' selects no attribute, so all are dropped; the variable t joins type and
        // id, for example "a1" for the first item.
        assertEquals("<list><item>a1</item><item>a2</item><item>b3</item></list>",
            run("<element in='list'><element in='item' attributes='/..'><set name='t'>concat(@type, @id)</set>"
                + "<text-ignore/><comment-ignore/><text-create>$t</text-create></element></element>"));
    }

    public void testDelayedEnds() throws Exception
    {
        // With flat='false' the end of a renamed element is delayed, so the items that follow nest
        // inside it: item 2 (b) inside a, and item 3 inside item 2.
        assertEquals("<list><a id=\"1\" type=\"a\">one<!--c1--><b id=\"2\" type=\"a\">two<b id=\"3\" type=\"b\">three</b></b></a></list>",
            run("<element in='list'><element in='item' if='@id = 1' out='a' flat='false'/><element in='item' out='b' flat='false'/></element>"));
    }

    public void testRepeat() throws Exception
    {
        // Each of the two passes renames list to a and back to list, adding '!' once per pass, so
        // two '!' end up before the end tag.
        assertEquals(INPUT.replace("</list>", "!!</list>"),
            run("<repeat count='2'><element in='list' out='a'/><element in='a' out='list'><text-create>'!'</text-create></element></repeat>"));
    }

    /** A configuration whose view "v" holds the rules among its processors. */
    private static _Configuration load(String rules) throws Exception
    {
        File file = File.createTempFile("template", ".xml");
        file.deleteOnExit();
        // A minimal configuration: a view "v" whose StringConnector has the content "x", with the
        // rules as its processors; loading it compiles them.
        Files.write(file.toPath(), ("<config xmlns='http://software.seltatix.fr/lavoisier/config.xsd' version='16'>"
            + "<view name='v'><connector xmlns='http://software.seltatix.fr/lavoisier/application.xsd' type='StringConnector'>"
            + "<parameter name='content'>x</parameter></connector>"
            + "<processors xmlns='http://software.seltatix.fr/lavoisier/application.xsd'>" + rules + "</processors>"
            + "</view></config>").getBytes("UTF-8"));
        return _Configuration.load(file.getPath(), null, null);
    }

    public void testRulesOfAView() throws Exception
    {
        // The first processor of the view is the compiled plan of the rules; it is cloned here as
        // run(String) does.
        _E plan = (_E) load("<element in='list' out='items'/>").getView("v").processors.processor.get(0);
        assertEquals(INPUT.replace("list>", "items>"),
            run(plan.clone(null, ExtendedFunctionContext.getInstance(), new DynamicVariableContext())));
    }

    /** The example's view "greetings": its connector, then its template, as a chain joins them. */
    public void testExampleView() throws Exception
    {
        _E plan = (_E) _Configuration.load("example/lavoisier-config.xml", null, null)
            .getView("greetings").processors.processor.get(0);
        // A StringConnector link with the content "Hello, world" stands first in the chain, as the
        // connector of the view would.
        AbstractConnectorLink connector = LinkFactory.createConnectorLink(new AdaptorFactory(StringConnector.class,
            new ParameterValue[] { new ParameterValue("content", "Hello, world") }).createAdaptor());
        TemplateLink link = new TemplateLink(plan.clone(null, ExtendedFunctionContext.getInstance(), new DynamicVariableContext()));
        connector.setNextLink(link);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamContentHandler handler = new OutputStreamContentHandler();
        handler.setOutput(out);
        link.setNextLink(new XmlToXmlOutputLink(handler));
        // Executing the connector drives the whole chain: its document passes through the template
        // into the output stream.
        connector.execute();
        assertEquals("<greetings><greeting lang=\"en\">Hello, world</greeting><!--rewritten by a template--></greetings>",
            out.toString("UTF-8"));
    }

    public void testRefusedRule() throws Exception
    {
        try {
            // An empty text-create has no XPath, so loading must fail with a
            // ConfigurationException whose message names the rule.
            load("<element in='list'><text-create/></element>");
            fail("an empty XPath was accepted");
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("text-create"));
        }
    }
}
