/*
 * Looks up a view by id in the map given at construction and returns it wrapped as an XmlView
 * document with an optional path set; View_RequestFunction builds on this to also attach a
 * request.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.helpers.AbstractDocument;
import fr.seltatix.lavoisier.xml.View;
import fr.seltatix.lavoisier.xml.XmlView;

import java.util.List;
import java.util.Map;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class ViewFunction extends AbstractLavoisierFunction
	{
	/**
	 * Kept as given, so views added to the map after construction are found.
	 */
	private Map<String, ? extends View> m_views ;

	public ViewFunction(Map<String, ? extends View> views)
		{
		m_views = views ;
		}

	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING view", "[STRING path]" } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		return call(
			new StringArgument(this, list).getRequired(0),
			new StringArgument(this, list).getOptional(1, null)
			) ;
		}

	protected AbstractDocument call(String viewId, String path) throws FunctionCallException
		{
		View view = m_views.get(viewId) ;
		if( view != null )
			{
			AbstractDocument xml = new XmlView(view) ;
			// A path without a leading slash gets one: data/x becomes /data/x; a null path is
			// passed to setPath unchanged.
			if( path != null && ! path.startsWith("/") )
				{
				path = '/' + path ;
				}
			xml.setPath(path) ;
			return xml ;
			}
		else
			{
			// An unknown id fails the call rather than returning null.
			throw new FunctionCallException("View not defined: " + viewId) ;
			}
		}
	}
