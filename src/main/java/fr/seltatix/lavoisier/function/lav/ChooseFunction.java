/*
 * Picks between two values by a boolean: the first object when the condition is true, otherwise
 * the optional second one, which is null when omitted.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.BooleanArgument;
import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class ChooseFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "BOOLEAN condition", "OBJECT object1", "[OBJECT object2]" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		// All three arguments are converted before choosing, so both objects are always read and
		// checked, not only the chosen one.
		return call(
			new BooleanArgument(this, list).getRequired(0),
			new ObjectArgument(this, list).getRequired(1),
			new ObjectArgument(this, list).getOptional(2, null)
			) ;
		}

	private Object call(Boolean condition, Object object1, Object object2)
		{
		if( condition ) return object1 ;
		else return object2 ;
		}
	}
