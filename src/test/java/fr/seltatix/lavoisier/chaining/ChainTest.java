/*
 * Builds chains from adaptor instances through TestableChain and drives them to their ends. These
 * ends are a SAX handler that writes into a byte buffer, the caches of the testing package, and an
 * output stream, along with the failures of building or running a chain. Expected strings derive
 * from the generated b element and are compared exactly, so attribute order, the form of empty
 * elements and comments all matter.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.TestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateDOM4JConnector;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateJAXBConnector;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextInputStreamConnector;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.testing.TestCache;
import fr.seltatix.lavoisier.testing.TestExpressionProcessor;
import fr.seltatix.lavoisier.testing.TestableChain;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The ends of a chain that the chaining test cases do not reach: an XML output, caches, and
 * failures.
 */
public class ChainTest extends TestCaseAbstract
{
    /**
     * The serialised output of the generator connectors; each test derives its expected text from
     * it.
     */
    private static final String GENERATED = "<b id=\"2\" value=\"a1_b2\"><c id=\"1\" value=\"a1_b2_c1\"></c>"
            + "<c id=\"2\" value=\"a1_b2_c2\"><!-- comment --></c><c id=\"3\" value=\"a1_b2_c3\">text</c>"
            + "<c id=\"4\" value=\"a1_b2_c4\"></c></b>";

    private static Chain createChain(Adaptor... adaptors) throws Exception
    {
        // The first adaptor starts the chain. Each later one is added as a template in the order
        // given, and createAdaptorsChain builds the chain from them.
        TestableChain chain = new TestableChain("test", adaptors[0], TestableChain.getConfig(adaptors[0]));
        // With a single adaptor, the sublist is empty and no template is added.
        for (Adaptor adaptor : Arrays.asList(adaptors).subList(1, adaptors.length))
        {
            chain.addAdaptorTemplate(adaptor, TestableChain.getConfig(adaptor));
        }
        return chain.createAdaptorsChain();
    }

    private static String writeToContentHandler(Chain chain) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamContentHandler handler = new OutputStreamContentHandler();
        handler.setOutput(out);
        chain.writeToContentHandler(handler);
        // The buffer is decoded as UTF-8.
        return out.toString("UTF8");
    }

    public void test_jaxb_connector_to_xml_output() throws Exception
    {
        // The JAXB connector gives no comment, so the comment is removed from the expected text.
        assertEquals(GENERATED.replace("<!-- comment -->", ""), writeToContentHandler(createChain(new GenerateJAXBConnector())));
    }

    public void test_expression_processor() throws Exception
    {
        Chain chain = createChain(new GenerateDOM4JConnector(), new TestExpressionProcessor());
        // Each c value becomes # followed by its last character, so a1_b2_c3 becomes #3. The b
        // value a1_b2 has no _c, so it does not match and stays.
        assertEquals(GENERATED.replaceAll("value=\"a1_b2_c(.)\"", "value=\"#$1\""), writeToContentHandler(chain));
    }

    public void test_simple_cache() throws Exception
    {
        createChain(new GenerateDOM4JConnector(), new TestCache()).writeToCache();
        // The cache receives two entries: null, then the whole document.
        assertEquals(Arrays.asList(null, GENERATED), TestCache.PUBLISHED);
    }

    public void test_indexed_cache() throws Exception
    {
        createChain(new GenerateDOM4JConnector(), new TestCache.Indexed()).writeToCache();
        // The first entry is the document with each c's content replaced by # and its id. Then
        // comes one entry per c, as generated, comment and text included.
        assertEquals(Arrays.asList(
                "<b id=\"2\" value=\"a1_b2\"><c id=\"1\" value=\"a1_b2_c1\">#1</c><c id=\"2\" value=\"a1_b2_c2\">#2</c>"
                + "<c id=\"3\" value=\"a1_b2_c3\">#3</c><c id=\"4\" value=\"a1_b2_c4\">#4</c></b>",
                "<c id=\"1\" value=\"a1_b2_c1\"></c>",
                "<c id=\"2\" value=\"a1_b2_c2\"><!-- comment --></c>",
                "<c id=\"3\" value=\"a1_b2_c3\">text</c>",
                "<c id=\"4\" value=\"a1_b2_c4\"></c>"), TestCache.PUBLISHED);
    }

    public void test_chain_without_renderer_is_refused() throws Exception
    {
        try
        {
            // Ends in a connector, with no renderer to write to a stream, and must fail when the
            // chain is built or run.
            createChain(new GenerateDOM4JConnector()).writeToOutputStream(new SimpleResult(new ByteArrayOutputStream()));
            fail("was expecting " + InitializationException.class);
        }
        catch (InitializationException e)
        {
        }
    }

    public void test_connector_failure() throws Exception
    {
        try
        {
            // the text with braces is no XML
            writeToContentHandler(createChain(new TextInputStreamConnector("expected/text.txt"), new TestExpressionProcessor()));
            // Reached only if no AdaptorException was thrown.
            fail("was expecting " + AdaptorException.class);
        }
        catch (AdaptorException e)
        {
        }
    }
}
