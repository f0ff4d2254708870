/*
 * Exposes an XPath function that returns its one required string argument wrapped in double
 * quotes.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which wraps a string argument with quotes
 **/
public class QuotFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "STRING value" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(new StringArgument(this,variables).getRequired(0));
	}

	/* call quot function */
	static String call(String value)
	{
		// The value is inserted unchanged, so abc becomes "abc" and any quotes inside it are kept
		// as they are.
		return "\""+value+"\"";
	}
}
