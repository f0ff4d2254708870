/*
 * Wraps its one required string argument in single quotes, without escaping any single quotes
 * inside it. The package-visible static helper does the same for Java callers.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class AposFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "STRING value" };
    }
    
    public Object call(Context context, List args) throws FunctionCallException {
        return call(new StringArgument(this, args).getRequired(0));
    }

    /**
     * Example: abc becomes 'abc'.
     */
    static String call(String value) {
        return "'" + value + "'";
    }
}
