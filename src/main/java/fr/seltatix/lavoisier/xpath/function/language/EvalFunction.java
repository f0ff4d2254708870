/*
 * Compiles its first argument as an XPath expression at call time and evaluates it with the
 * caller's namespaces, functions and variables. Without nodes, it evaluates once against a
 * placeholder comment node and returns that single result. With nodes, it evaluates once per node
 * and returns the results as a list in node order.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.ListArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.Context;
import org.jaxen.ContextSupport;
import org.jaxen.FunctionCallException;

public class EvalFunction extends AbstractLavoisierFunction {
    
    public String[] getArguments() {
        return new String[] { "STRING xpath", "[NODESET nodes]" };
    }
    
    @SuppressWarnings("unchecked")
    public Object call(Context context, List args) throws FunctionCallException {
        return call(new StringArgument(this, args).getRequired(0),
                    new ListArgument(this, args).getOptional(1, null),
                    context.getContextSupport());
     }

    @SuppressWarnings("unchecked")
    private Object call(final String xpath, final List nodes, final ContextSupport context) {
        XPath x = DocumentHelper.createXPath(xpath);
        // Copying all three contexts lets the evaluated expression use the same prefixes, custom
        // functions and variables as the expression that called eval().
        x.setNamespaceContext(context.getNamespaceContext());
        x.setFunctionContext(context.getFunctionContext());
        x.setVariableContext(context.getVariableContext());
        if (nodes == null || nodes.isEmpty()) {
            // A free-standing comment node gives expressions such as numbers or variable
            // references a context to run in; relative path steps from it select nothing.
            return x.evaluate(DocumentHelper.createComment(
                    "Function eval() invoked without any node"));
        }
        List<Object> result = new ArrayList<>();
        for (Object o : nodes) {
            // Each result may itself be a list, so the returned list can hold lists.
            Object r = x.evaluate(o);
            result.add(r);
        }
        return result;
    }
}
