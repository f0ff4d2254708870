/*
 * Returns the first argument that is not an empty list, so an empty node-set counts as a missing
 * value.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class CoalesceFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "OBJECT objects..." };
    }
    
    @SuppressWarnings("unchecked")
    public Object call(Context context, List args) throws FunctionCallException {
        if (args != null) {
            for (Object alternative : args) {
                // Only empty lists are skipped; an empty string, false or zero is returned as is.
                // Example: coalesce(null(), "", "x") gives "".
                if (alternative instanceof List && ((List) alternative).isEmpty()) {
                    // discard empty list
                }
                else {
                    // return first alternative that is not an empty list
                    return alternative;
                }
            }
        }
        // Reached when there are no arguments or every argument is an empty list.
        return null;
    }
}
