package fr.seltatix.lavoisier.function.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltStrings;

import fr.seltatix.lavoisier.function.arg.NodeListArgument;
import fr.seltatix.lavoisier.function.arg.NumberArgument;
import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class StringsFunctionContext implements ExsltFunctionContext
{
	/**
	 * Namespace URI passed to the constructor of every function below, so all five share it.
	 */
	private static final String NS = "http://exslt.org/strings";

	@Override
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[] {
			new AbstractExsltFunction(NS,"concat")
			{
				@Override
				public String[] getArguments()
				{
					// Each entry describes one argument in position order; square brackets mark an
					// optional one, matching the getOptional calls in the other functions.
					return new String[] { "NODE-SET nodes" };
				}
				@Override
				public Object call(Context context, List args) throws FunctionCallException
				{
					return ExsltStrings.concat(new NodeListArgument(this,args).getRequired(0));
				}
			}
			,new AbstractExsltFunction(NS,"align")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "STRING string", "STRING padding", "[STRING alignment]" };
				}
				@Override
				public Object call(Context context, List args) throws FunctionCallException
				{
					String string = new StringArgument(this,args).getRequired(0);
					String padding = new StringArgument(this,args).getRequired(1);
					// A missing third argument gives null, which selects the two-argument align
					// overload and its default alignment.
					String alignment = new StringArgument(this,args).getOptional(2,null);
					if(alignment!=null)
						return ExsltStrings.align(string, padding, alignment);
					else
						return ExsltStrings.align(string, padding);
				}
			}
			,new AbstractExsltFunction(NS,"padding")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "NUMBER length", "[STRING chars]" };
				}
				@Override
				public Object call(Context context, List args) throws FunctionCallException
				{
					Double length = new NumberArgument(this,args).getRequired(0);
					String chars = new StringArgument(this,args).getOptional(1,null);
					if(chars!=null)
						return ExsltStrings.padding(length,chars);
					else
						return ExsltStrings.padding(length);
				}
			}
			,new AbstractExsltFunction(NS,"split")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "STRING string", "[STRING pattern]" };
				}
				@Override
				public Object call(Context context, List args) throws FunctionCallException
				{
					String string = new StringArgument(this,args).getRequired(0);
					String pattern = new StringArgument(this,args).getOptional(1,null);
					if(pattern!=null)
						return super.toDOM4J(ExsltStrings.split(string,pattern));
					else
						return super.toDOM4J(ExsltStrings.split(string));
				}
			}
			,new AbstractExsltFunction(NS,"tokenize")
			{
				@Override
				public String[] getArguments()
				{
					return new String[] { "STRING string", "[STRING delimiters]" };
				}
				@Override
				public Object call(Context context, List args) throws FunctionCallException
				{
					String string = new StringArgument(this,args).getRequired(0);
					String delimiters = new StringArgument(this,args).getOptional(1, null);
					if(delimiters!=null)
						return super.toDOM4J(ExsltStrings.tokenize(string,delimiters));
					else
						return super.toDOM4J(ExsltStrings.tokenize(string));
				}
			}
		};
	}
}
