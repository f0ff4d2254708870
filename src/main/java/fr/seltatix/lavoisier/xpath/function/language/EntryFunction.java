/*
 * Creates one e:entry element with the given key attribute and text, both required. It is returned
 * inside a one-element list so XPath treats it as a node-set. The element has no parent, so
 * EntriesFunction can adopt it without cloning.
 */
package fr.seltatix.lavoisier.xpath.function.language;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.function.AbstractLavoisierFunction;

import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class EntryFunction extends AbstractLavoisierFunction {

    public String[] getArguments() {
        return new String[] { "STRING key", "STRING value" };
    }

    public Object call(Context context, List args) throws FunctionCallException {
        return Arrays.asList(new Element[] {
            call(
                new StringArgument(this, args).getRequired(0),
                new StringArgument(this, args).getRequired(1))});
    }

    private Element call(String key , String value) {
        Element entry = DocumentHelper.createElement(ENTRY);
        entry.addAttribute(KEY, key);
        entry.addText(value);
        return entry;
    }
}
