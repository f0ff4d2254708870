/*
 * Exercises the extra XPath functions and variables that EvalXPathContext supplies, such as
 * choose, entries, eval, property and path. Each expression is evaluated by dom4j against the same
 * request and posted element, which are rebuilt for every call by a shared helper.
 */
package fr.seltatix.lavoisier.xpath;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;

public class XPathFunctionsTest
        extends TestCase {

    public void test_choose() throws ConfigurationException {
        Object hit = evaluate("choose(*, 'true', 'false')");
        // With a null context node "*" selects nothing, and the empty node-set counts as false.
        assertEquals("false", hit);
    }

    public void test_entries() throws ConfigurationException {
        // The entries keep the posted text values in document order, including the duplicate "2",
        // and the keyed entry comes last.
        Element hit = (Element) evaluate("entries(post()/child/text(), entry('key','value'))");
        assertEquals(
                "<e:entries xmlns:e=\"http://software.seltatix.fr/lavoisier/entries.xsd\"><e:entry>1</e:entry><e:entry>2</e:entry><e:entry>2</e:entry><e:entry key=\"key\">value</e:entry></e:entries>",
                hit.asXML());
    }

    public void test_eval() throws ConfigurationException {
        Object hit = evaluate("eval(\"concat('hell','o')\")");
        assertEquals("hello", hit);
    }

    public void test_property() throws ConfigurationException {
        Object hit = evaluate("property('user.home')");
        assertTrue(new File(hit.toString()).isDirectory());
    }

    public void test_path() throws ConfigurationException {
        assertEquals("/arg1/arg2", evaluate("path()"));
        // $_2 resolves to the argument stored under "_2" in the request.
        assertEquals("arg2", evaluate("$_2"));
    }

    /**
     * Builds the posted root with child texts "1", "2" and "2" and a request with path
     * "/arg1/arg2" and two positional arguments, then evaluates the expression.
     */
    private Object evaluate(String expression) throws ConfigurationException {
        Map<String, String> nsUri2Prefix = new HashMap<String, String>();
        Element post = DocumentHelper.createElement("root");
        post.addAttribute("foo", "bar");
        post.addElement("child").addText("1");
        post.addElement("child").addText("2");
        post.addElement("child").addText("2");

        Request request = new Request();
        request.setPath("/arg1/arg2");
        request.setPost(post);
        request.overrideArgument("_1", "arg1");
        request.overrideArgument("_2", "arg2");

        // One context object acts as namespace, function and variable context, so prefixes, custom
        // functions and $ variables all resolve through it.
        EvalXPathContext context = new EvalXPathContext("myView", nsUri2Prefix, null, request, post);
        XPath xpath = DocumentHelper.createXPath(expression);
        xpath.setNamespaceContext(context);
        xpath.setFunctionContext(context);
        xpath.setVariableContext(context);

        // The null context node means results come only from functions and variables, never from a
        // path relative to a node.
        return xpath.evaluate(null);
    }

}
