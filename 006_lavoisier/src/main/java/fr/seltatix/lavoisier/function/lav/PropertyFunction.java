/*
 * Exposes an XPath function that returns the Java system property named by its one required string
 * argument.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which returns a System property
 **/
public class PropertyFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "STRING key" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(new StringArgument(this,variables).getRequired(0));
	}

	/* call property function */	
	private String call(String key)
	{
		// An unset property yields null rather than an error; the key is passed to
		// System.getProperty unchanged.
		return System.getProperty(key);
	}
}
