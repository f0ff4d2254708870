/*
 * Exposes an XPath function that looks up a view by id in the map given at construction. It
 * returns the view as a new XmlView document with an optional path.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;
import fr.seltatix.lavoisier.helpers.AbstractDocument;
import fr.seltatix.lavoisier.xml.View;
import fr.seltatix.lavoisier.xml.XmlView;

import java.util.List;
import java.util.Map;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which returns a view
 **/
public class ViewFunction extends AbstractLavoisierFunction
{
	/**
	 * Views keyed by the id given as the first argument.
	 */
	private Map<String,? extends View> m_views;
	
	public ViewFunction(Map<String,? extends View> views) { m_views = views; }

	@Override
	public String[] getArguments() { return new String[] { "STRING view", "[STRING path]" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		return call(
			new StringArgument(this,variables).getRequired(0), 
			new StringArgument(this,variables).getOptional(1,null)
		);
	}
	
	/* call view function */
	protected AbstractDocument call(String viewId, String path) throws FunctionCallException 
	{
		// An unknown id fails below rather than returning null.
		View view = m_views.get(viewId);
		if(view!=null)
		{
			AbstractDocument xml = new XmlView(view);
			// A path without a leading slash gets one, so a/b becomes /a/b; a null path is passed
			// to setPath as null.
			if(path!=null && !path.startsWith("/"))
				path = "/"+path;
			xml.setPath(path);
			return xml;
		}
		else
			throw new FunctionCallException("View not defined: "+viewId);
	}
}
