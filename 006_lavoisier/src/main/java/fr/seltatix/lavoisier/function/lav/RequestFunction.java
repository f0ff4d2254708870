/*
 * Exposes a no-argument XPath function that returns the request element given to the constructor,
 * and fails when none was given.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.ObjectArgument;

import java.util.List;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which returns the request sent to the view
 **/
public class RequestFunction extends AbstractLavoisierFunction
{
	private Element m_request;

	public RequestFunction(Element request) { m_request = request; }

	@Override
	public String[] getArguments() { return new String[] {}; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		// Any argument is rejected through the argument helper's exception builder.
		if(!variables.isEmpty())
			throw new ObjectArgument<Object>(this,variables).newException("requires no arguments");
		return call();
	}

	/* call request function */
	private Element call() throws FunctionCallException
	{
		// A null request means none was sent to the view, so the call fails instead of returning
		// nothing.
		if(m_request!=null)
			return m_request;
		else
			throw new FunctionCallException("No request has been sent to view");
	}
}
