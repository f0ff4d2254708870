/*
 * Builds a view v with two arguments and one variable, and create runs a path and query through a
 * new RequestFactory and returns the resolved arguments. Argument a takes one path segment with
 * default 1. Argument b takes a name and value pair from the path, must match digits, and defaults
 * to $a * 2. Variable c concatenates a and b and is computed after them, and the tests show a
 * request value for it is ignored.
 */
package fr.seltatix.lavoisier.engine.factory;

import fr.seltatix.lavoisier.configuration.info._Argument;
import fr.seltatix.lavoisier.configuration.info._PathFormat;
import fr.seltatix.lavoisier.configuration.parameter._Variable;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.HTTPRequest;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.xml.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * How the arguments of a request are found: path, posted and query values, defaults that give way
 * to them, variables that do not, and patterns.
 */
public class RequestFactoryTest
{
    private static RequestFactory factory()
    {
        _View view = new _View();
        view.name = "v";
        view.argument = Arrays.asList(
            argument("a", _PathFormat.value, null, "1", null),
            argument("b", _PathFormat.name_value, "[0-9]+", null, "$a * 2"));
        _Variable c = new _Variable();
        c.name = "c";
        c.setEval("concat($a, $b)");
        view.variable = Arrays.asList(c);
        // The empty map gives the factory no other views to use.
        return new RequestFactory(view, Collections.<String, View>emptyMap());
    }

    private static _Argument argument(String name, _PathFormat format, String pattern, String value, String eval)
    {
        _Argument argument = new _Argument();
        argument.name = name;
        argument.path_format = format;
        if (pattern != null)
            argument.setPattern(pattern);
        argument.setValue(value);
        if (eval != null)
            argument.setEval(eval);
        return argument;
    }

    private static Properties create(String path, String query) throws Exception
    {
        HTTPRequest http = new HTTPRequest();
        http.setPath(path);
        http.setQuery(query);
        return factory().create(http).getArguments();
    }

    @Test
    public void defaultsFillWhatTheRequestLacks() throws Exception
    {
        // With no path or query, a is 1, b is 1 * 2 = 2, and c joins them into "12".
        Properties arguments = create(null, null);
        assertEquals("1", arguments.getProperty("a"));
        assertEquals("2", arguments.getProperty("b"));
        assertEquals("12", arguments.getProperty("c"));
    }

    @Test
    public void pathAndQueryValuesOverrideDefaultsButNotVariables() throws Exception
    {
        // In /5/b/7, 5 fills a and the pair b/7 fills b; the query c=x is ignored, so c becomes
        // "57".
        Properties arguments = create("/5/b/7", "c=x");
        assertEquals("5", arguments.getProperty("a"));
        assertEquals("7", arguments.getProperty("b"));
        assertEquals("57", arguments.getProperty("c"));
        // A path value wins over a query value for the same argument: a stays 5 despite a=6.
        assertEquals("5", create("/5", "a=6").getProperty("a"));
    }

    @Test
    public void valuesMustMatchTheirPattern() throws Exception
    {
        // The value x fails b's [0-9]+ pattern whether it comes from the path or from the query.
        for (String[] request : new String[][] {{"/5/b/x", null}, {null, "b=x"}})
        {
            try
            {
                create(request[0], request[1]);
                fail();
            }
            catch (ConfigurationException e)
            {
                // expected
            }
        }
    }

    @Test
    public void internalCallsDropWindowArguments() throws Exception
    {
        // Internal calls pass values as a map; _window_ is dropped, while the path still fills a
        // with 3.
        Request request = factory().create("/3", null, Collections.singletonMap("_window_", "1"));
        assertEquals("3", request.getArguments().getProperty("a"));
        assertFalse(request.getArguments().containsKey("_window_"));
    }

    @Test
    public void nameValueArgumentTakesTwoSegments() throws Exception
    {
        _View view = new _View();
        view.name = "v";
        // Here b is declared first, so /b/7 is consumed by b as two segments and c, left with no
        // segment, keeps its value "none".
        view.argument = Arrays.asList(
            argument("b", _PathFormat.name_value, null, null, null),
            argument("c", _PathFormat.value, null, "none", null));
        HTTPRequest http = new HTTPRequest();
        http.setPath("/b/7");
        Properties arguments = new RequestFactory(view, Collections.<String, View>emptyMap()).create(http).getArguments();
        assertEquals("7", arguments.getProperty("b"));
        assertEquals("none", arguments.getProperty("c"));
    }

    @Test
    public void queryValuesKeepTheirEqualSigns() throws Exception
    {
        // The query is split at the first equals sign only, so d gets x=y, although d is not a
        // declared argument.
        assertEquals("x=y", create(null, "d=x=y").getProperty("d"));
    }
}
