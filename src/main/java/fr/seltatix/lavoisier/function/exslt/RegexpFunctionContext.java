/*
 * Supplies the EXSLT regular-expression "match" function for Jaxen XPath evaluation. getFunctions
 * returns a new array with one anonymous function bound to the EXSLT namespace. Its call reads the
 * string, the pattern and optional flags, compiles the pattern with java.util.regex and returns
 * the matched strings as a list.
 */
package fr.seltatix.lavoisier.function.exslt;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class RegexpFunctionContext implements ExsltFunctionContext
{
	// Namespace for EXSLT Regular expressions
	private static final String NS = "http://exslt.org/regular-expressions";
	
	/**
	 * Constructor.
	 */
	public RegexpFunctionContext()
	{
	}
	
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[]
		{
			new AbstractExsltFunction(NS, "match")
			{
				public String[] getArguments()
				{
					// The bracketed flags argument is optional and is read with an empty-string
					// default.
					return new String[]{"STRING string", "STRING pattern", "[STRING flags]"};
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					String string = new StringArgument(this,list).getRequired(0);
					String pattern = new StringArgument(this,list).getRequired(1);
					String flags = new StringArgument(this,list).getOptional(2, "");
					
					// Only "g" (global) and "i" (case-insensitive) are read; other flag letters
					// are ignored. Example with string "a1b2" and pattern "([a-z])(\d)": with "g"
					// the result is [a, 1, b, 2]; without it, [a1, a, 1].
					boolean isGlobalMatch = flags.contains("g");
					int patternFlags = 0;
					patternFlags |= flags.contains("i") ? Pattern.CASE_INSENSITIVE : 0;
					Matcher m = Pattern.compile(pattern, patternFlags).matcher(string);
					
					List<String> groups = new ArrayList<String>();
					if(isGlobalMatch)
					{
						// Global match: capturing groups of every match, without the whole match
						while (m.find()) {
							for(int i = 1;i<=m.groupCount();i++) {
								// A capturing group that took no part in the match adds null.
								groups.add(m.group(i));
							}
						}
					}
					else
					{
						if(m.find())
						{
							// Single match: whole match first, then its capturing groups
							for(int i = 0;i<=m.groupCount();i++)
							{
								groups.add(m.group(i));
							}							
						}
					}
					// When nothing matches, the list is empty.
					return groups;
				}
			}
		};
	}
}
