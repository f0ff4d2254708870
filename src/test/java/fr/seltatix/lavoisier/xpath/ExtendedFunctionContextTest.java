package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.xpath.command.DefaultXPathContext;

import java.util.Map;

import junit.framework.TestCase;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * The functions that every XPathContext offers, as view expressions call them.
 */
public class ExtendedFunctionContextTest extends TestCase
{
    private static Object evaluate(String xpath) throws Exception
    {
        return evaluate(xpath, "<r><i v='a'/><i v='b'/><i v='a'/></r>");
    }

    private static Object evaluate(String xpath, String xml) throws Exception
    {
        DefaultXPathContext context = new DefaultXPathContext();
        context.setNamespaces(Map.of(
                "f", "http://software.seltatix.fr/lavoisier/functions.xsd",
                "set", "http://exslt.org/sets",
                "date", "http://exslt.org/dates-and-times"));
        Document doc = DocumentHelper.parseText(xml);
        return context.createDom4jXPath(xpath).evaluate(doc);
    }

    public void test_custom_function_of_the_functions_file() throws Exception
    {
        assertEquals(42.0, evaluate("f:twice(21)"));
    }

    public void test_exslt_function_on_nodes() throws Exception
    {
        assertEquals(2.0, evaluate("count(set:distinct(/r/i/@v))"));
    }

    public void test_exslt_distinct_on_mixed_content() throws Exception
    {
        // the string value of each m is "abc"
        assertEquals(1.0, evaluate("count(set:distinct(/r/m))",
                "<r><m>a<b>b</b>c</m><m>ab<b>c</b></m><m xmlns:p='urn:p'>a<!-- x -->bc</m></r>"));
    }

    public void test_exslt_date_add_keeps_fractional_seconds() throws Exception
    {
        assertEquals("2020-01-01T12:30:06.500Z", evaluate("date:add('2020-01-01T12:30:05.500Z', 'PT1S')"));
        assertEquals("2020-01-01T12:30:06Z", evaluate("date:add('2020-01-01T12:30:05Z', 'PT1S')"));
    }

    public void test_a_missing_argument_names_the_function_usage() throws Exception
    {
        try
        {
            evaluate("camel_case()");
            fail("camel_case needs a string");
        }
        catch (RuntimeException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("camel_case(STRING string, [BOOLEAN lower])"));
        }
    }
}
