/*
 * Exposes an XPath function that builds one detached entry element in the entries namespace from a
 * required key and value.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which stores a key/value pair into an XML element
 **/
public class EntryFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "STRING key", "STRING value" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(
			new StringArgument(this,variables).getRequired(0),
			new StringArgument(this,variables).getRequired(1)
		);
	}

	/* call entry function */
	static Element call(String key, String value)
	{
		Element entry = DocumentHelper.createElement(ENTRY);
		// The key goes in the namespaced key attribute and the value goes in as text, so
		// entry('a','b') yields an e:entry element with e:key a and text b.
		entry.addAttribute(KEY, key);
		entry.addText(value);
		return entry;
	}
}
