/*
 * Wraps a required string argument in double quotes, leaving any quotes inside it unescaped.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class QuotFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING value" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call( new StringArgument(this, list).getRequired(0) ) ;
		}

	static String call(String value)
		{
		// The char literal is joined to a String, so this is string concatenation, not char
		// arithmetic: abc gives "abc".
		return '\"' + value + '\"' ;
		}
	}
