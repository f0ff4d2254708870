package fr.seltatix.lavoisier.xpath.command;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

/**
 * The command as the README runs it: the XPath as argument, the XML on standard input.
 */
public class XPathEvalTest extends TestCase
{
    private static final String XML = "<root>"
            + "<a id='1' name='first_one' tags='x y'>one<b>in</b></a>"
            + "<a id='2' name='foo_bar'>two</a>"
            + "<c><a id='3' name='deep'>three</a></c>"
            + "</root>";

    private static String run(String xpath) throws Exception
    {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            System.setIn(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(out, true));
            XPathEval.main(new String[] { xpath });
        }
        finally
        {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public void test_child_steps() throws Exception
    {
        assertEquals("<result><a id=\"1\" name=\"first_one\" tags=\"x y\">one<b>in</b></a>"
                + "<a id=\"2\" name=\"foo_bar\">two</a></result>", run("/root/a"));
    }

    public void test_descendant_step() throws Exception
    {
        assertEquals("<result><b>in</b><a id=\"3\" name=\"deep\">three</a></result>", run("/root//*[@name='deep' or self::b]"));
    }

    public void test_attribute_step() throws Exception
    {
        assertEquals("<result>\n1\n\n2\n\n3\n</result>", run("//a/@id"));
    }

    public void test_predicate() throws Exception
    {
        assertEquals("<result><a id=\"2\" name=\"foo_bar\">two</a></result>", run("/root/a[@id = 2]"));
    }

    public void test_language_function() throws Exception
    {
        assertEquals("<result>\nfoo_bar\n</result>", run("//a/@name[camel_case(.) = 'FooBar']"));
    }

    public void test_exslt_function() throws Exception
    {
        assertEquals("<result>\nx y\n</result>", run("//a/@tags[str:tokenize(.) = 'y']"));
        assertEquals("<result>\n1\n</result>",
                run("//a[@id = 1][date:leap-year('2024-01-01') and not(date:leap-year('2023-06-01'))]/@id"));
    }

    public void test_exslt_replace() throws Exception
    {
        assertEquals("<result>\n2\n</result>", run("//a[str:replace(@name, '_', @id) = 'foo2bar']/@id"));
        assertEquals("<result>\n3\n</result>", run("//a[@id = 3][str:replace(@name, //b, /root/none) = 'deep']/@id"));
        assertEquals("<result>\n1\n\n2\n\n3\n</result>", run("//a[str:replace(//a/text(), '_', '-') = 'onetwothree']/@id"));
    }

    public void test_malformed_expression() throws Exception
    {
        try
        {
            run("/root/a[@id = 2");
            fail("a malformed expression must fail");
        }
        catch (Exception e)
        {
            assertTrue(e.toString(), e.toString().contains("/root/a[@id = 2"));
        }
    }
}
