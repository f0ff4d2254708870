package fr.seltatix.lavoisier.function.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltMath;

import fr.seltatix.lavoisier.xpath.arg.NodeListArgument;
import fr.seltatix.lavoisier.xpath.arg.NumberArgument;
import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionContext;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**
 * These are the EXSLT math functions; each one reads its arguments through the argument helpers
 * and delegates to ExsltMath.
 */
public class MathFunctionContext implements ExsltFunctionContext
{
	// Namespace for EXSLT Math
	private static final String NS = "http://exslt.org/math";
	
	/**
	 * Constructor.
	 */
	public MathFunctionContext()
	{
	}
	
	/**
	 * A new array and new function objects are built on every call.
	 */
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[]
		{
			new AbstractMathFunction("abs")
			{
				// Each single-number function only unboxes and delegates; for example abs(-2.5)
				// returns 2.5.
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.abs(number.doubleValue());
				}
			},
			new AbstractMathFunction("acos")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.acos(number.doubleValue());
				}
			},
			new AbstractMathFunction("asin")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.asin(number.doubleValue());
				}
			},
			new AbstractMathFunction("atan")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.atan(number.doubleValue());
				}
			},
			new AbstractMathFunction("cos")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.cos(number.doubleValue());
				}
			},
			new AbstractMathFunction("exp")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.exp(number.doubleValue());
				}
			},
			new AbstractMathFunction("log")
			{
				@Override
				protected Object call(Double number)
				{
					// ExsltMath.log is the natural logarithm, so log(1) returns 0 and a negative
					// input gives NaN.
					return ExsltMath.log(number.doubleValue());
				}
			},
			new AbstractMathFunction("sin")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.sin(number.doubleValue());
				}
			},
			new AbstractMathFunction("sqrt")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.sqrt(number.doubleValue());
				}
			},
			new AbstractMathFunction("tan")
			{
				@Override
				protected Object call(Double number)
				{
					return ExsltMath.tan(number.doubleValue());
				}
			},
			new AbstractExsltFunction(NS, "atan2")
			{
				@Override
				public String[] getArguments()
				{
					return  new String[]{"NUMBER X", "NUMBER Y"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// The arguments are passed in declared order, X first and then Y.
					return ExsltMath.atan2
					(
						new NumberArgument(this, list).getRequired(0).doubleValue(),
						new NumberArgument(this, list).getRequired(1).doubleValue()
					);
				}
			},
			new AbstractExsltFunction(NS, "power")
			{
				@Override
				public String[] getArguments()
				{
					return  new String[]{"NUMBER base", "NUMBER power"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// The first argument is the base and the second the exponent, matching the
					// order declared in getArguments.
					return ExsltMath.power
					(
						new NumberArgument(this, list).getRequired(0).doubleValue(),
						new NumberArgument(this, list).getRequired(1).doubleValue()
					);
				}
			},
			new AbstractExsltFunction(NS, "random")
			{
				@Override
				public String[] getArguments()
				{
					return new String[0];
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// Any argument is rejected, since no arguments are declared.
					if(!list.isEmpty())
					{
						// A call such as random(5) throws here, before ExsltMath.random runs.
						throw new ObjectArgument<Object>(this, list).newException("requires no arguments");
					}
					return ExsltMath.random();
				}
			},
			new AbstractExsltFunction(NS, "constant")
			{
				@Override
				public String[] getArguments()
				{
					// The precision is the number of digits requested for the named constant, for
					// example PI.
					return  new String[]{"STRING name", "NUMBER precision"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// The name is passed unchanged; the precision is converted to double.
					return ExsltMath.constant
					(
						new StringArgument(this, list).getRequired(0),
						new NumberArgument(this, list).getRequired(1).doubleValue()
					);
				}
			},
			new AbstractExsltFunction(NS, "highest")
			{
				@Override
				public String[] getArguments()
				{
					return  new String[]{"NODE-SET nodes"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					return super.toDOM4J(ExsltMath.highest(new NodeListArgument(this, list).getRequired(0)));
				}
			},
			new AbstractExsltFunction(NS, "lowest")
			{
				@Override
				public String[] getArguments()
				{
					return  new String[]{"NODE-SET nodes"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// Works like highest but keeps the nodes with the smallest numeric value, and
					// converts the result the same way.
					return super.toDOM4J(ExsltMath.lowest(new NodeListArgument(this, list).getRequired(0)));
				}
			},
			new AbstractExsltFunction(NS, "max")
			{
				@Override
				public String[] getArguments()
				{
					return  new String[]{"NODE-SET nodes"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// The result is a number, so no node conversion is applied.
					return ExsltMath.max(new NodeListArgument(this, list).getRequired(0));
				}
			},
			new AbstractExsltFunction(NS, "min")
			{
				@Override
				public String[] getArguments()
				{
					return  new String[]{"NODE-SET nodes"};
				}
				
				@Override
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// Like max, the number is returned as is; an empty node-set yields NaN from
					// ExsltMath.min.
					return ExsltMath.min(new NodeListArgument(this, list).getRequired(0));
				}
			}
		};
	}

	/**
	 * This is the shared base for functions of a single required number; subclasses implement only
	 * call(Double).
	 */
	private abstract class AbstractMathFunction extends AbstractExsltFunction
	{
		/**
		 * Every single-number function gets the Math namespace through this constructor, so
		 * subclasses supply only the local name.
		 */
		public AbstractMathFunction(String name)
		{
			super(NS, name);
		}
		
		@Override
		public String[] getArguments()
		{
			// One declared number argument, which call reads at index 0.
			return new String[]{"NUMBER argument"};
		}
		
		@Override
		public Object call(Context context, List list)
		throws FunctionCallException
		{
			// The argument is read as a Double; each subclass unboxes it before calling ExsltMath.
			return call
			(
				new NumberArgument(this, list).getRequired(0)
			);
		}
		
		/**
		 * Receives the argument already read as a Double; implementations return the ExsltMath
		 * result boxed as an Object.
		 */
		protected abstract Object call(Double argument);
	}
}
