/*
 * Exposes an XPath string function that converts an XML element argument to a string through
 * XmlParameterValue. For anything else it falls back to Jaxen's standard string function.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.ElementArgument;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.XmlPreBuilt;
import fr.seltatix.lavoisier.parameter.value.XmlParameterValue;

import java.util.List;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which wraps some content to return a string
 *      <p>
 *	    This enables to force string conversion of any XML document
 **/
public class StringFunction extends AbstractLavoisierFunction
{
	/**
	 * Jaxen's own string() implementation, used for every argument that cannot be read as an
	 * element.
	 */
	private org.jaxen.function.StringFunction m_function;
	
	public StringFunction() { m_function = new org.jaxen.function.StringFunction(); }

	@Override
	public String[] getArguments() { return new String[] { "STRING value" }; }
	
	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		Element xml;
		try
		{
			xml = new ElementArgument(this,variables).getRequired(0);
		}
		catch(FunctionCallException e)
		{
			// If the first argument cannot be read as an element, the same context and arguments
			// go to Jaxen's string(), so plain values behave as in standard XPath.
			return m_function.call(context,variables);
		}
		return call(xml);
	}

	/* call string function */	
	static String call(Element value) throws FunctionCallException
	{
		XmlParameterValue converter = new XmlParameterValue("",new XmlPreBuilt(value));
		try
		{
			return converter.getString();
		}
		catch(ConfigurationException e)
		{
			// Conversion failures surface as FunctionCallException, with the original exception
			// kept as the cause.
			throw new FunctionCallException("Failed to convert XML to string", e);
		}
	}
}
