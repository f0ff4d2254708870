/*
 * Produces a list of e:entry elements that counts from start to end inclusive by step, which
 * defaults to 1. Each entry holds the truncated integer of the current value.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.NumberArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class ForFunction extends AbstractLavoisierFunction {
    
    public String[] getArguments() {
        return new String[] { "NUMBER start", "NUMBER end", "[NUMBER step]" };
    }

    public Object call(Context context, List args) throws FunctionCallException {
        return call(new NumberArgument(this, args).getRequired(0),
                    new NumberArgument(this, args).getRequired(1),
                    new NumberArgument(this, args).getOptional(2, Double.valueOf(1D)));
    }

    private Object call(Double start, Double end, Double step) {
        List<Element> result = new ArrayList<Element>();
        // Example: for(1, 2, 0.5) visits 1, 1.5 and 2 and yields entries 1, 1 and 2. A start
        // greater than end yields an empty list.
        for (Double i = start; i <= end; i += step) {
            Element entry = DocumentHelper.createElement(ENTRY);
            entry.addText("" + i.intValue());
            result.add(entry);
        }
        return result;
    }
}
