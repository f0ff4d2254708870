/*
 * Exposes an XPath function that returns its second argument when the boolean first argument is
 * true, and its third otherwise.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.BooleanArgument;
import fr.seltatix.lavoisier.function.arg.ObjectArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which chooses between two given objects according to a boolean value
 **/
public class ChooseFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "BOOLEAN condition", "OBJECT object1", "[OBJECT object2]" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		// All arguments arrive already evaluated; a missing third argument becomes null, so
		// choose(false(), 'a') returns null.
		return call(
			new BooleanArgument(this,variables).getRequired(0),
			new ObjectArgument<Object>(this,variables).getRequired(1),
			new ObjectArgument<Object>(this,variables).getOptional(2,null)
		);
	}

	/* call choose function */	
	private Object call(Boolean condition, Object object1, Object object2)
	{
		// Only the condition decides; object1 and object2 are returned as given, with no
		// conversion.
		if(condition)
			return object1;
		else
			return object2;
	}	
}
