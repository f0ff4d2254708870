package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.function.lav.impl.PathTemplate;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.List;
import java.util.Map;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**
 * Returns the path sent to the view, or one item of it as indexed by the path template.
 */
public class PathFunction extends AbstractLavoisierFunction
	{
	/**
	 * An empty key marks the path as optional.
	 */
	private static final String IS_OPTIONAL = "" ;

	private PathTemplate m_pathTemplate ;
	private String m_path ;

	public PathFunction(PathTemplate pathTemplate, String path) throws ConfigurationException
		{
		m_pathTemplate = pathTemplate ;
		m_path = path ;
		}

	@Override
    public String[] getArguments()
		{
		return new String[] { "[STRING key]" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call(
			new StringArgument(this, list).getOptional(0, null)
			) ;
		}

	/**
	 * Return the path, or the path template entry indexed by the key
	 */
	private String call(String key) throws FunctionCallException
		{
		// 1. empty key: return path as is
		if( IS_OPTIONAL.equals(key) )
			{
			return m_path ;
			}

		// 2. no key: path is required
		if( key == null )
			{
			if( m_path != null )
				{
				return m_path ;
				}
			else
				{
				throw new FunctionCallException("No path has been sent to view") ;
				}
			}

		// 3. Path template is defined...
		if( m_pathTemplate != null )
			{
			// parse path to get indexed entries
			Map<String, String> map = m_pathTemplate.parse(m_path) ;

			// return the entry indexed by the key, otherwise throw exception
			if( map.containsKey(key) )
				{
				return map.get(key) ;
				}
			else
				{
				throw new FunctionCallException("Item not defined in path template: " + key) ;
				}
			}
		else
			{
			throw new FunctionCallException("No path template defined for view") ;
			}
		}
	}
