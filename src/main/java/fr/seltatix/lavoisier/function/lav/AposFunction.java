/*
 * Wraps a required string argument in single quotes, leaving any quotes already inside it
 * unescaped.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class AposFunction extends AbstractLavoisierFunction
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

	/**
	 * Example: abc gives 'abc'.
	 */
	static String call(String value)
		{
		return "'" + value + "'" ;
		}
	}
