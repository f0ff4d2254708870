/*
 * Exposes an XPath function that returns the path sent to the view or, given a key, the value of
 * that item parsed from the path with the path template.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;
import fr.seltatix.lavoisier.function.lav.impl.PathTemplate;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.List;
import java.util.Map;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which returns the path, or the value of a given item in the path template
 **/
public class PathFunction extends AbstractLavoisierFunction
{
	private static final String IS_OPTIONAL = "";
	
	private PathTemplate m_pathTemplate;
	/**
	 * Path sent to the view; it may be null, which only the no-key call treats as an error.
	 */
	private String m_path;

	public PathFunction(PathTemplate pathTemplate, String path) throws ConfigurationException 
	{
		m_pathTemplate = pathTemplate;
		m_path = path;
	}

	@Override
	public String[] getArguments() { return new String[] { "[STRING key]" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(new StringArgument(this,variables).getOptional(0,null));
	}

	/* call path function */
	private String call(String key) throws FunctionCallException
	{
		// The IS_OPTIONAL key returns m_path even when it is null, instead of the error thrown
		// below for a call with no key.
		if(IS_OPTIONAL.equals(key))
			return m_path;
		if(key==null)
		{
			if(m_path!=null)
				return m_path;
			else
				throw new FunctionCallException("No path has been sent to view");
		}
		if(m_pathTemplate!=null)
		{
			// The path is parsed again on each keyed call; a key absent from the parsed map is an
			// error rather than null.
			Map<String,String> map = m_pathTemplate.parse(m_path);
			if(map.containsKey(key))
				return map.get(key);
			else
				throw new FunctionCallException("Item not defined in path template: "+key);
		}
		else
			throw new FunctionCallException("No path template defined for view");
	}	
}
