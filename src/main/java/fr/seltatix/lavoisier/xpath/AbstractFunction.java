package fr.seltatix.lavoisier.xpath;

import org.jaxen.Function;

/**
 * Base of the XPath extension functions. Each one is registered under its namespace and name, and
 * describes its arguments for the usage text that argument errors and the documentation print.
 */
public abstract class AbstractFunction implements Function
{
	/**
	 * The namespace URI the function is called in, null for none.
	 */
	public abstract String getNamespace();
	
	public abstract String getName();
	
	/**
	 * One description per argument, such as "STRING key", or "[STRING default]" when optional. The
	 * length is the largest number of arguments accepted.
	 */
	public abstract String[] getArguments();
	
	/**
	 * The call form, e.g. "{http://exslt.org/math}power(NUMBER base, NUMBER power)".
	 */
	public String getUsage()
	{
		String namespace = (getNamespace() != null) ? "{" + getNamespace() + "}" : "";
		return namespace + getName() + "(" + String.join(", ", getArguments()) + ")";
	}
}
