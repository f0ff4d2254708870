/*
 * Builds Request objects for a view, either from an incoming HTTP request or from a path, POST
 * element and argument map given by the caller. Both forms share the same steps. First, argument
 * patterns come from the view's declarations. Next, values embedded in the path are extracted with
 * a regex assembled from the same declarations, and explicit arguments are layered on top.
 * Finally, addDefaultValues fills missing arguments and sets every variable by XPath or literal
 * evaluation. The dependencies given at construction are passed to the evaluation context used for
 * those defaults.
 */
package fr.seltatix.lavoisier.engine.factory;

import fr.seltatix.lavoisier.configuration.info._Argument;
import fr.seltatix.lavoisier.configuration.parameter._Variable;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.HTTPRequest;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.xml.View;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public class RequestFactory {
    /**
     * These names are dropped when a request is built from a caller's argument map, so they do not
     * carry over into the new request.
     */
    private static final List<String> NOT_PROPAGATED_ARGUMENTS = Arrays.asList("_break_at_", "_window_");
    private _View m_config;
    private Map<String, ? extends View> m_dependencies;

    public RequestFactory(_View config, Map<String, ? extends View> dependencies) {
        m_config = config;
        m_dependencies = dependencies;
    }

    public Request create(HTTPRequest httpRequest) throws ConfigurationException {
        // The pattern map is given to the Request at construction, before any argument is added.
        Request request = new Request(patterns());
        request.setUser(httpRequest.getUser());
        request.setUrl(httpRequest.getUrl());

        request.setPath(httpRequest.getPath());

        // POST body as XML
        request.setPost(httpRequest.getPostAsXML());

        // add arguments from path
        request.addArguments(getPathValues(httpRequest.getPath()));
        // add arguments from POST and GET
        request.addArguments(httpRequest.getPost());
        // Arguments are added in the order path values, POST, then query string.
        request.addArguments(httpRequest.getQuery());

        // after propagation of all arguments
        addDefaultValues(request);
        return request;
    }

    /**
     * Unlike the HTTP form, no user or URL is set, and overrideArguments is used, with the
     * caller's map applied after the path values.
     */
    public Request create(String path, Element post, Map<String, String> arguments) throws ConfigurationException {
        Request request = new Request(patterns());
        request.setPath(path);
        request.setPost(post);

        Properties newArguments = new Properties();
        for (String key: arguments.keySet()) {
            if (!NOT_PROPAGATED_ARGUMENTS.contains(key)) {
                newArguments.setProperty(key, arguments.get(key));
            }
        }
        request.overrideArguments(getPathValues(path));
        request.overrideArguments(newArguments);
        addDefaultValues(request);
        return request;
    }

    private Map<String, Pattern> patterns() {
        Map<String, Pattern> patterns = new HashMap<String, Pattern>();
        if (m_config.argument != null) {
            for (_Argument a: m_config.argument) {
                // Arguments whose pattern is exactly "[^/]*" are left out of the map, and every
                // other declared pattern is keyed by argument name; each argument must have a
                // non-null pattern here.
                if (!"[^/]*".equals(a.pattern.pattern())) {
                    patterns.put(a.name, a.pattern);
                }
            }
        }
        return patterns;
    }

    private void addDefaultValues(Request request) throws ConfigurationException {
        // get default values
        EvalXPathContext evalContext = new EvalXPathContext(
                m_config.name,
                m_config.getNamespaces(),
                m_dependencies,
                request,
                m_config.getInfo()
        );

        // Names present before defaults are computed, taken once as a snapshot, so an argument is
        // defaulted only when the caller did not supply it.
        Set<String> ignored = request.getArguments().stringPropertyNames();

        // 1. default value of argument may be an XPath, based on eval request
        if (m_config.argument != null) {
            for (_Argument a: m_config.argument) {
                // Arguments the caller supplied are skipped, and so are arguments with neither an
                // eval nor a value.
                if (!ignored.contains(a.name) && (a.getEval() != null || a.getValue() != null)) {
                    String value = evalContext.stringValue(a.getEval(), a.getValue());
                    request.overrideArgument(a.name, value);
                    // Registering the value as a variable lets later arguments and variables in
                    // declaration order refer to it.
                    evalContext.addVariable(a.name, value);
                }
            }
        }
        // 2. default value of variable on the opposite may refer to argument
        if (m_config.variable != null) {
            for (_Variable v: m_config.variable) {
                // Variables are always evaluated and override any argument of the same name, even
                // one the caller supplied.
                String value = evalContext.stringValue(v.getEval(), v.getValue());
                request.overrideArgument(v.name, value);
                evalContext.addVariable(v.name, value);
            }
        }
    }

    /**
     * Example: argument a (value format, pattern [^/]*) and argument b (name_value, pattern \d+)
     * give the regex "(?:/([^/]*))?(?:/b/(\d+))?". Path "/x/b/7" has 3 values, so a=x and b=7.
     * Path "/x" has 1 value, so only a=x is set and b is not required. Path "/x/y" has 2 values,
     * but group 2 is null, so it throws.
     */
    private Properties getPathValues(String path) throws ConfigurationException {
        Properties pathValues = new Properties();
        if (path != null) {
            List<String> keys = new ArrayList<String>();
            List<Integer> widths = new ArrayList<Integer>();
            StringBuilder regexp = new StringBuilder();

            if (m_config.argument != null) {
                for (_Argument a : m_config.argument) {
                    // Any other path_format contributes no key and no part to the regex.
                    switch (a.path_format) {
                        case value:
                            keys.add(a.name);
                            widths.add(1);
                            regexp.append("(?:/(").append(a.getPattern()).append("))?");
                            break;
                        case name_value:
                            keys.add(a.name);
                            widths.add(2);
                            regexp.append("(?:/").append(a.name).append("/(").append(a.getPattern()).append("))?");
                            break;
                    }
                }
            }
            // number of values in path
            int nbValues = path.split("/").length -1;

            if (!keys.isEmpty()) {
                Pattern pattern = Pattern.compile(regexp.toString());
                Matcher matcher = pattern.matcher(path);
                // Every group is optional, so find always matches at index 0, possibly empty; a
                // path not starting with "/" then leaves all groups null.
                if (matcher.find()) {
                    // used counts path segments consumed, 1 for value and 2 for name_value; the
                    // loop stops once all segments are covered, so trailing arguments may be
                    // absent.
                    for (int i = 0, used = 0; i < matcher.groupCount() && used < nbValues && i < keys.size(); used += widths.get(i), i++) {
                        String value = matcher.group(i+1);
                        if (value == null) {
                            // A null group while segments remain means the path does not fit the
                            // template built above.
                            throw new ConfigurationException("Path '" + path + "' does not match path template: " + regexp);
                        }
                        pathValues.setProperty(keys.get(i), value);
                    }
                }
            }
        }
        return pathValues;
    }
}
