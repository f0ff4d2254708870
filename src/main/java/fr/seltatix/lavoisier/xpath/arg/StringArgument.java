package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.List;

import org.jaxen.FunctionCallException;
import org.jaxen.dom4j.DocumentNavigator;
import org.jaxen.function.StringFunction;

/**
 * Converts and validates arguments view as strings, by the rules of the XPath string() function:
 * a node gives its string value, a number its XPath form (12 gives "12").
 */
public class StringArgument extends PrimitiveArgument<String> {

	public StringArgument(AbstractFunction function, List arguments) throws FunctionCallException {
		super(function, arguments);
	}

	protected String convertItem(Object value) {
		return toString(value);
	}

	public static String toString(Object value) {
		return StringFunction.evaluate(value, DocumentNavigator.getInstance());
	}
}
