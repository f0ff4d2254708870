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
        DefaultXPathContext context = new DefaultXPathContext();
        context.setNamespaces(Map.of(
                "f", "http://software.seltatix.fr/lavoisier/functions.xsd",
                "set", "http://exslt.org/sets"));
        Document doc = DocumentHelper.parseText("<r><i v='a'/><i v='b'/><i v='a'/></r>");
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
