/*
 * Creates a single entry element whose namespaced key attribute holds the first argument and whose
 * text holds the second.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class EntryFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING key", "STRING value" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call( new StringArgument(this, list).getRequired(0),
					new StringArgument(this, list).getRequired(1)
				) ;
		}

	/**
	 * Example: key a and value 1 give an e:entry with e:key="a" and text 1; it has no parent, so
	 * EntriesFunction adds it without copying.
	 */
	static Element call(String key, String value)
		{
		Element entry = DocumentHelper.createElement(ENTRY) ;
		entry.addAttribute(KEY, key) ;
		entry.addText(value) ;
		return entry ;
		}
	}
