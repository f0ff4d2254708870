/*
 * Exposes a no-argument XPath function that returns the element given to the constructor.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.ObjectArgument;

import java.util.List;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which returns the info element given at construction
 **/
public class InfoFunction extends AbstractLavoisierFunction
{
	private Element m_info;

	public InfoFunction(Element info) { m_info = info; } 

	@Override
	public String[] getArguments() { return new String[] {}; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		// Any argument is an error, reported through the argument helper's exception builder.
		if(!variables.isEmpty())
			throw new ObjectArgument<Object>(this,variables).newException("requires no arguments");
		return call();
	}

	/* call info function */
	private Element call()
	{
		// The same element instance is returned on every call, null included if null was given.
		return m_info;
	}
}
