package fr.seltatix.lavoisier.xpath.arg;

import fr.seltatix.lavoisier.xpath.AbstractFunction;

import java.util.List;

import org.jaxen.FunctionCallException;
import org.jaxen.dom4j.DocumentNavigator;
import org.jaxen.function.NumberFunction;

/**
 * Converts and validates arguments view as numbers, by the rules of the XPath number() function:
 * a string or node that is no number gives NaN.
 */
public class NumberArgument extends PrimitiveArgument<Double> {

	public NumberArgument(AbstractFunction function, List arguments) throws FunctionCallException {
		super(function, arguments);
	}

	protected Double convertItem(Object value) {
		return NumberFunction.evaluate(value, DocumentNavigator.getInstance());
	}
}
