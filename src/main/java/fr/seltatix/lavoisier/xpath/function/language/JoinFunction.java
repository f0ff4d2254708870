/*
 * Concatenates the text of the nodes in a node-set with the given separator between them. It
 * returns an empty string when the node-set is empty or missing.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.ListArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.List;

import org.dom4j.Node;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class JoinFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "NODESET nodes", "STRING separator" };
    }

    public Object call(Context context, List args) throws FunctionCallException {
        return call(new ListArgument(this, args).getRequired(0),
                    new StringArgument(this, args).getRequired(1));
    }

    private String call(final List<Node> nodes, final String separator) {
        StringBuilder builder = new StringBuilder();
        if (nodes != null && !nodes.isEmpty()) {
            for (Node n : nodes) {
                // The separator goes before every node and the first one is cut off afterward.
                // Example: nodes a and b with ", " build ", a, b" and return "a, b".
                builder.append(separator);
                builder.append(n.getText());
            }
            return builder.substring(separator.length());
        }
        return ""; // nulls are supported as empty strings
    }
}
