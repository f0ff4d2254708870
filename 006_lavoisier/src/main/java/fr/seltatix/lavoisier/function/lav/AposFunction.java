/*
 * Exposes an XPath function that returns its one required string argument wrapped in apostrophes.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which wraps a string argument with apostrophes
 **/
public class AposFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "STRING value" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(new StringArgument(this,variables).getRequired(0));
	}

	/* call apos function */
	static String call(String value)
	{
		// The value is inserted unchanged, so abc becomes 'abc' and any apostrophe inside it stays
		// as it is.
		return "'"+value+"'";
	}
}
