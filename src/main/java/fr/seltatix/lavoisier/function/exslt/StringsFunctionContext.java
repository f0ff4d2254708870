package fr.seltatix.lavoisier.function.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltStrings;

import fr.seltatix.lavoisier.xpath.arg.NodeListArgument;
import fr.seltatix.lavoisier.xpath.arg.NumberArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionContext;

import java.util.List;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**
 * Exposes EXSLT string functions by delegating to the Xalan ExsltStrings implementation.
 */
public class StringsFunctionContext implements ExsltFunctionContext
	{
	/**
	 * Every function below is registered under this one namespace URI, so a prefix bound to it
	 * reaches all five.
	 */
	private static final String NS = "http://exslt.org/strings" ;

	public AbstractExsltFunction[] getFunctions()
		{
		return new AbstractExsltFunction[] {
				new AbstractExsltFunction(NS, "concat")
					{
					public String[] getArguments()
						{
						// Each entry is a type and a name; brackets mark an optional argument,
						// which call reads with getOptional.
						return new String[] { "NODE-SET nodes" } ;
						}
					public Object call(Context context, List list) throws FunctionCallException
						{
						// The single required argument is read as a node set, and
						// ExsltStrings.concat joins the string values of its nodes into one
						// string.
						return ExsltStrings.concat(new NodeListArgument(this, list).getRequired(0)) ;
						}
					},

				new AbstractExsltFunction(NS, "align")
					{
					public String[] getArguments()
						{
						return new String[] { "STRING string", "STRING padding", "[STRING alignment]" } ;
						}
					public Object call(Context context, List list) throws FunctionCallException
						{
						// Each position is read through its own StringArgument over the same list;
						// string and padding must both be present.
						String string = new StringArgument(this, list).getRequired(0) ;
						String padding = new StringArgument(this, list).getRequired(1) ;
						// A null alignment means the argument was absent, so the two-argument
						// overload applies the library's default alignment.
						String alignment = new StringArgument(this, list).getOptional(2, null) ;
						if( alignment != null )
							{
							return ExsltStrings.align(string, padding, alignment) ;
							}
						else
							{
							return ExsltStrings.align(string, padding) ;
							}
						}
					},

				new AbstractExsltFunction(NS, "padding")
					{
					public String[] getArguments()
						{
						return new String[] { "NUMBER length", "[STRING chars]" } ;
						}
					public Object call(Context context, List list) throws FunctionCallException
						{
						// The length arrives as a Double and is unboxed for the library; for
						// example, length 5 with chars "ab" repeats the characters to "ababa".
						Double length = new NumberArgument(this, list).getRequired(0) ;
						// A null chars means the argument was absent, so the one-argument overload
						// applies the library's default padding characters.
						String chars = new StringArgument(this, list).getOptional(1, null) ;
						if( chars != null )
							{
							return ExsltStrings.padding(length.doubleValue(), chars) ;
							}
						else
							{
							return ExsltStrings.padding(length.doubleValue()) ;
							}
						}
					},

				new AbstractExsltFunction(NS, "split")
					{
					public String[] getArguments()
						{
						return new String[] { "STRING string", "[STRING pattern]" } ;
						}
					public Object call(Context context, List list) throws FunctionCallException
						{
						String string = new StringArgument(this, list).getRequired(0) ;
						// Without a pattern the one-argument overload applies the library's
						// default separator.
						String pattern = new StringArgument(this, list).getOptional(1, null) ;
						if( pattern != null )
							{
							// The pattern is one whole separator string; for example, "a, b" split
							// on ", " gives the two nodes a and b.
							return super.toDOM4J( ExsltStrings.split(string, pattern) ) ;
							}
						else
							{
							return super.toDOM4J( ExsltStrings.split(string) ) ;
							}
						}
					},

				new AbstractExsltFunction(NS, "tokenize")
					{
					public String[] getArguments()
						{
						return new String[] { "STRING string", "[STRING delimiters]" } ;
						}
					public Object call(Context context, List list) throws FunctionCallException
						{
						String string = new StringArgument(this, list).getRequired(0) ;
						// Without delimiters the one-argument overload applies the library's
						// default delimiter set.
						String delimiters = new StringArgument(this, list).getOptional(1, null) ;
						// Unlike split, each character of delimiters is a separator on its own;
						// for example, "a,b;c" with ",;" gives the three tokens a, b and c.
						if( delimiters != null )
							{
							return super.toDOM4J( ExsltStrings.tokenize(string, delimiters) ) ;
							}
						else
							{
							return super.toDOM4J( ExsltStrings.tokenize(string) ) ;
							}
						}
					},
			} ;
		}
	}
