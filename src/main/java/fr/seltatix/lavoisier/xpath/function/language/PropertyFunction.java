/*
 * Reads a JVM system property by key, falling back to the optional second argument. It fails with
 * FunctionCallException when neither the property nor a default exists.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class PropertyFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "STRING key", "[STRING default]" };
    }
    
    public Object call(Context context, List args) throws FunctionCallException {
        return call(new StringArgument(this, args).getRequired(0),
                    new StringArgument(this, args).getOptional(1, null));
    }
    
    private String call(final String key, final String defaultValue) throws FunctionCallException {
        // The default is null when omitted, so an unset property with no default reaches the
        // throw; an empty-string default is returned as is.
        String property = System.getProperty(key, defaultValue);
        if (property != null) {
            return property;
        }
        throw new FunctionCallException("Property is not defined: " + key);
    }
}
