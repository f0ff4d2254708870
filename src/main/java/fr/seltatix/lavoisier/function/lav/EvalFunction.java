/*
 * Evaluates an XPath expression given as a string at call time, reusing the caller's namespace and
 * function contexts so prefixes and lav functions resolve as in the calling expression; a false
 * flag skips evaluation.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.BooleanArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.Context;
import org.jaxen.ContextSupport;
import org.jaxen.FunctionCallException;

public class EvalFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING xpath", "[BOOLEAN enable = true()]" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call( new StringArgument(this, list).getRequired(0),
					new BooleanArgument(this, list).getOptional(1, Boolean.TRUE),
					context.getContextSupport()
				) ;
		}

	private Object call(String xpath, Boolean enable, ContextSupport context)
		{
		if( enable )
			{
			XPath x = DocumentHelper.createXPath(xpath) ;
			x.setNamespaceContext( context.getNamespaceContext() ) ;
			x.setFunctionContext( context.getFunctionContext() ) ;
			// No context node and no variable context are passed, so the expression sees neither
			// the caller's current node nor its variables.
			return x.evaluate(null) ;
			}
		// Disabled evaluation yields null rather than an error.
		return null ;
		}
	}
