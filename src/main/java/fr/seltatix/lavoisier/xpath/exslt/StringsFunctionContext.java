package fr.seltatix.lavoisier.xpath.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltStrings;

import fr.seltatix.lavoisier.xpath.arg.NodeListArgument;
import fr.seltatix.lavoisier.xpath.arg.NumberArgument;
import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;
import org.jaxen.function.StringFunction;

public class StringsFunctionContext implements ExsltFunctionContext
{
	private static final String NS = "http://exslt.org/strings";

	@Override
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[]
		{
				new AbstractExsltFunction(NS, "concat")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"NODE-SET nodes", 
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						return ExsltStrings.concat(new NodeListArgument(this,args).getRequired(0));
					}
				},
				new AbstractExsltFunction(NS, "align")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING string", 
								"STRING padding",
								"[STRING alignment]",
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						String string = new StringArgument(this,args).getRequired(0);
						String padding = new StringArgument(this,args).getRequired(1);
						// With null as the default, a missing alignment argument selects the
						// two-argument overload of align instead of passing an explicit value.
						String alignment = new StringArgument(this,args).getOptional(2, null);
						
						if (alignment != null)
							return ExsltStrings.align(string, padding, alignment);
						else
							return ExsltStrings.align(string, padding);
					}
				},
				new AbstractExsltFunction(NS, "padding")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"NUMBER length", 
								"[STRING chars]"
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						// The length argument is read as a Double and passed to padding. When
						// chars is omitted, the one-argument overload supplies its own default
						// characters.
						Double length = new NumberArgument(this,args).getRequired(0);
						String chars = new StringArgument(this,args).getOptional(1, null);
						
						if (chars != null)
							return ExsltStrings.padding(length, chars);
						else
							return ExsltStrings.padding(length);
					}
				},
				new AbstractExsltFunction(NS, "replace")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING string", 
								"OBJECT search",
								"OBJECT replace",
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						String string  = new StringArgument(this,args).getRequired(0);
						Object search  = new ObjectArgument(this,args).getRequired(1);
						Object replace = new ObjectArgument(this,args).getRequired(2);
						
						// When search is a list, each search string is replaced by the item at the
						// same index in the replacement list. If the replacement list is shorter,
						// its last item is reused. If it is empty, matches are replaced by "". For
						// example, search [a, b, c] with replace [x, y] maps a to x, b to y and c
						// to y.
						if (search instanceof List)
						{
							List searchList = (List) search;
							List replaceList;
							// A replacement that is not a list is wrapped in a one-item list, so
							// every search string is replaced by that single value.
							if (replace instanceof List)
								replaceList = (List) replace;
							else {
								replaceList = new ArrayList();
								replaceList.add(replace);
							}
							int last = replaceList.size() - 1;
							for (int i=0; i<searchList.size(); i++) {
								String s = StringArgument.toString( searchList.get(i) );
								String r = last < 0 ? "" : StringArgument.toString( replaceList.get(Math.min(i, last)) );
								// The replacements run one after another on the updated string, so
								// text produced by an earlier replacement can be matched by a
								// later search string.
								string = string.replace(s, r);
							}
							return string;
						}
						else
							return string.replace(StringFunction.evaluate(search, context.getNavigator()),
									StringFunction.evaluate(replace, context.getNavigator()));
					}
				},
				new AbstractExsltFunction(NS, "split")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING string", 
								"[STRING pattern]",
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						String string = new StringArgument(this,args).getRequired(0);
						String pattern = new StringArgument(this,args).getOptional(1, null);
						
						// When the pattern is omitted, it defaults to a single space.
						if (pattern == null)
							pattern = " ";
						
						DocumentFactory factory = DocumentFactory.getInstance();
						// String.split treats the pattern as a regular expression and drops
						// trailing empty strings, but keeps empty strings at the start and in the
						// middle. For example, "a  b" with pattern " " gives a, "", b.
						String[] texts = string.split(pattern);
						List<org.dom4j.Node> tokens = new ArrayList<Node>(texts.length);
						for (String text : texts) {
							// Each piece becomes a detached token element with no parent and no
							// namespace, whose text is that piece.
							Element token = factory.createElement("token");
							token.setText(text);
							tokens.add(token);
						}
						return tokens;
					}
				},
				new AbstractExsltFunction(NS, "tokenize")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING string", 
								"[STRING delimiters]",
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						String string = new StringArgument(this,args).getRequired(0);
						String delimiters = new StringArgument(this,args).getOptional(1, null);
						
						// A null delimiters value selects the one-argument tokenize, which uses
						// its own default delimiters.
						if (delimiters != null)
							return super.toDOM4J(ExsltStrings.tokenize(string,delimiters));
						else
							return super.toDOM4J(ExsltStrings.tokenize(string));
					}
				},
		};
	}
}
