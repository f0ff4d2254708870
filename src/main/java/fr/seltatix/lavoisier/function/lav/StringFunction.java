/*
 * Provides string() under the same name as the standard function: an element argument is converted
 * through XmlParameterValue instead of taking its text value, and every other call goes to jaxen's
 * own string().
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.ElementArgument;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.parameter.XmlPreBuilt;
import fr.seltatix.lavoisier.parameter.value.XmlParameterValue;

import java.util.List;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class StringFunction extends AbstractLavoisierFunction
	{
	private org.jaxen.function.StringFunction m_function ;

	public StringFunction()
		{
		m_function = new org.jaxen.function.StringFunction() ;
		}

	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING value" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		Element xml ;
		// Any failure to read argument 0 as an element sends the unchanged argument list to jaxen,
		// so jaxen's own arity and type rules then apply.
		try
			{
			xml = new ElementArgument(this, list).getRequired(0) ;
			}
		catch(FunctionCallException ex)
			{
			// not an element: fall back to the default StringFunction
			return m_function.call(context, list) ;
			}
		return call(xml) ;
		}

	static String call(Element value) throws FunctionCallException
		{
		// The element is wrapped as pre-built XML so XmlParameterValue can produce its string
		// form; a ConfigurationException is rethrown as FunctionCallException to fit jaxen's call
		// signature.
		XmlParameterValue converter = new XmlParameterValue("", new XmlPreBuilt(value)) ;
		try
			{
			return converter.getString() ;
			}
		catch (ConfigurationException ex)
			{
			throw new FunctionCallException("Failed to convert XML to string", ex) ;
			}
		}
	}
