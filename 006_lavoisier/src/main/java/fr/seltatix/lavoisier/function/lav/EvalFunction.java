/*
 * Exposes an XPath function that compiles a string as an XPath expression and evaluates it, unless
 * the optional second argument is false.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.BooleanArgument;
import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.Context;
import org.jaxen.ContextSupport;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which evaluates a string as XPath expression
 *      <p>
 *	    A boolean condition may be added to disable the evaluation.
 **/
public class EvalFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "STRING xpath", "[BOOLEAN enable = true()]" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		// The caller's context support is passed on so the inner expression resolves the same
		// namespace prefixes and functions as the outer one.
		return call(
			new StringArgument(this,variables).getRequired(0), 
			new BooleanArgument(this,variables).getOptional(1,Boolean.TRUE),
			context.getContextSupport()
		);
	}

	/* call eval function */
	private Object call(String xpath, Boolean enable, ContextSupport context)
	{
		if(enable)
		{
			XPath x = DocumentHelper.createXPath(xpath);
			x.setNamespaceContext(context.getNamespaceContext());
			x.setFunctionContext(context.getFunctionContext());
			// Evaluated with a null context object rather than the caller's current node.
			return x.evaluate(null);
		}
		// With enable false the string is never parsed and the result is null.
		return null;
	}
}
