package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlan;
import fr.seltatix.lavoisier.xpath.absolute.XPathAbsolutePlanFactory;
import fr.seltatix.lavoisier.xpath.command.XPathEval;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The rules of the streaming engine, run as XPathEval.evaluate sets it up.
 */
public class XPathAbsoluteHandlerTest extends TestCase
{
    private static String evaluate(String xpath, String xml) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XPathEval.evaluate(xpath, Map.of("p", "urn:p"), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public void test_positions_are_counted_per_parent_while_streaming() throws Exception
    {
        String xml = "<r><g><i n='1'/><i n='2'/><i n='3'/></g><g><i n='4'/><i n='5'/></g></r>";
        assertNull(XPathAbsolutePlanFactory.create("/r/g/i[2]").tree);
        assertEquals("<result>\n2\n\n5\n</result>", evaluate("/r/g/i[2]/@n", xml));
        // a position counts only the elements that passed the predicates before it
        assertEquals("<result>\n3\n\n5\n</result>", evaluate("/r/g/i[@n > 1][2]/@n", xml));
        // the root element has no parent element to count under
        assertEquals("<result>" + xml.replace("'", "\"").replace("/>", "></i>") + "</result>", evaluate("/*[1]", xml));
    }

    public void test_descendant_steps_check_the_steps_above() throws Exception
    {
        String xml = "<r><i n='0'/><g><i n='1'/><h><i n='2'/></h></g></r>";
        assertEquals("<result>\n0\n\n1\n\n2\n</result>", evaluate("/r//i/@n", xml));
        assertEquals("<result>\n1\n</result>", evaluate("//g/i/@n", xml));
        assertEquals("<result>\n2\n</result>", evaluate("/r/g//h/i/@n", xml));
        assertEquals("<result></result>", evaluate("/g//i/@n", xml));
    }

    public void test_attributes_and_their_namespaces() throws Exception
    {
        String xml = "<r xmlns:p='urn:p'><a id='1' p:lang='fr'/><a id='2' lang='fr'/></r>";
        assertEquals("<result>\n1\n</result>", evaluate("/r/a[@p:lang = 'fr']/@id", xml));
        assertEquals("<result>\nfr\n</result>", evaluate("/r/a/@p:*", xml));
        assertEquals("<result>\n2\n</result>", evaluate("/r/a/@id[. > 1]", xml));
    }

    public void test_predicates_on_content_record_the_subtree() throws Exception
    {
        String xml = "<r><a id='1'><b>x</b></a><a id='2'><b>y</b></a></r>";
        XPathAbsolutePlan plan = XPathAbsolutePlanFactory.create("/r/a[b = 'y']");
        assertEquals("/child::r/child::a[child::b = 'y']", plan.tree.getNodes());
        assertEquals("<result><a id=\"2\"><b>y</b></a></result>", evaluate("/r/a[b = 'y']", xml));
    }

    public void test_an_expression_that_selects_no_nodes_is_refused() throws Exception
    {
        try
        {
            XPathAbsolutePlanFactory.create("count(/r)");
            fail("count() selects no node");
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("count(/child::r)"));
        }
    }
}
