/*
 * Acts as an inline if-then-else. It returns the second argument when the boolean first argument
 * is true, and otherwise the third. Both objects are taken from the argument list whatever the
 * condition, and the third is null when omitted.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.BooleanArgument;
import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class ChooseFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "BOOLEAN condition", "OBJECT object1", "[OBJECT object2]" };
    }
    
    public Object call(Context context, List args) throws FunctionCallException {
        return call(new BooleanArgument(this,args).getRequired(0),
                    new ObjectArgument(this,args).getRequired(1),
                    new ObjectArgument(this,args).getOptional(2, null));
    }

    private Object call(Boolean condition, Object object1, Object object2) {
        if (condition.booleanValue()) {
            return object1;
        }
        else {
            // With only two arguments, a false condition yields null.
            return object2;
        }
    }
}
