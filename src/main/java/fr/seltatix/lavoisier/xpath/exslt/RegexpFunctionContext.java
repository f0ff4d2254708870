/*
 * Provides the EXSLT regular-expressions test and match functions as anonymous subclasses. Each
 * call compiles the pattern with java.util.regex and applies the flags string.
 */
package fr.seltatix.lavoisier.xpath.exslt;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class RegexpFunctionContext implements ExsltFunctionContext
{
	private static final String NS = "http://exslt.org/regular-expressions";

	@Override
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[]
		{
				new AbstractExsltFunction(NS, "test")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING string", 
								"STRING pattern",
								"[STRING flags]",
								};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						String string = new StringArgument(this,args).getRequired(0);
						String pattern = new StringArgument(this,args).getRequired(1);
						String flags = new StringArgument(this,args).getOptional(2, "");
						
						// Only the letter i in flags changes how the pattern is compiled, making
						// it case-insensitive. Any other letter has no effect on compilation.
						int flagsJava = (flags.contains("i")) ?  Pattern.CASE_INSENSITIVE : 0;
						
						Matcher m =  Pattern.compile(pattern,flagsJava).matcher(string);
						// find looks for the pattern anywhere in the string, so a partial match is
						// enough. The result is returned as a Boolean.
						return m.find();
					}
				},
				new AbstractExsltFunction(NS, "match")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING string", 
								"STRING pattern",
								"[STRING flags]",
								};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						String string = new StringArgument(this,args).getRequired(0);
						String pattern = new StringArgument(this,args).getRequired(1);
						String flags = new StringArgument(this,args).getOptional(2, "");
						
						// The letter g selects global mode, which is read separately from the
						// compile flags.
						boolean isGlobalMatch = flags.contains("g");
						
						int flagsJava = (flags.contains("i")) ?  Pattern.CASE_INSENSITIVE : 0;
						
						Matcher m =  Pattern.compile(pattern,flagsJava).matcher(string);
						List<String> groups = new ArrayList<String>();
						// In global mode, groups 1 to n of every successive match are collected
						// and the whole match (group 0) is left out. For example, "a1b2" with
						// pattern (\w)(\d) gives [a, 1, b, 2].
						if (isGlobalMatch) {
							while (m.find()) {
								for (int i=1; i<=m.groupCount(); i++) {
									groups.add( m.group(i) );
								}
							}
						}
						else {
							// In non-global mode only the first match is used, and group 0 comes
							// first. The same input gives [a1, a, 1]. With no match the list is
							// empty. A group that did not take part in the match adds null.
							if (m.find()) {
								for (int i=0; i<=m.groupCount(); i++) {
									groups.add( m.group(i) );
								}
							}
						}
						return groups;
					}
				},
		};
	}
}
