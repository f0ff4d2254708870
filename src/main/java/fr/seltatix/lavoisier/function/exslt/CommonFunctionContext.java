/*
 * Registers one EXSLT Common function, object-type, under the EXSLT Common namespace. getFunctions
 * builds an array holding an anonymous AbstractExsltFunction. Its getArguments declares a single
 * object argument. Its call reports dom4j nodes and lists as node-set and hands every other value
 * to the ExsltCommon library.
 */
package fr.seltatix.lavoisier.function.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltCommon;

import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;
import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionContext;

import java.util.List;

import org.dom4j.Node;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class CommonFunctionContext implements ExsltFunctionContext
{
	// Namespace for EXSLT Common
	private static final String NS = "http://exslt.org/common";
	
	/**
	 * Constructor.
	 */
	public CommonFunctionContext()
	{
	}
	
	/**
	 * Each call builds a new array with a new function instance, so arrays from separate calls
	 * share no objects.
	 */
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[]
		{
			new AbstractExsltFunction(NS, "object-type")
			{
				public String[] getArguments()
				{
					return  new String[]{"OBJECT object"};
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					Object object = new ObjectArgument<Object>(this, list).getRequired(0);
					// dom4j nodes and node lists are reported as node-set directly. Only other
					// values are passed to ExsltCommon.objectType.
					if(object instanceof Node || object instanceof List)
					{
						return "node-set";
					}
					else
					{
						return ExsltCommon.objectType(object);
					}
				}
			}
		};
	}
}
