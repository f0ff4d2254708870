/*
 * Returns the JVM system property named by the required key, or null when it is not set.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class PropertyFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING key" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call(
			new StringArgument(this, list).getRequired(0)
			) ;
		}

	private String call(String key)
		{
		// Read on each call, so properties set after startup are seen.
		return System.getProperty(key) ;
		}
	}
