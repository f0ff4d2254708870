/*
 * Takes no arguments and returns a new empty list, which coalesce() treats as a missing value.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class NullFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[0];
    }

    public Object call(Context context, List args) throws FunctionCallException {
        return new ArrayList();
    }
}
