/*
 * Like ViewFunction, but takes a request element as second argument and attaches it to the
 * returned view document, moving the optional path to third position.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.ElementArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.helpers.AbstractDocument;
import fr.seltatix.lavoisier.xml.View;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class View_RequestFunction extends ViewFunction
	{
	public View_RequestFunction(Map<String, ? extends View> views)
		{
		super(views) ;
		}

	@Override
    public String[] getArguments()
		{
		return new String[] { "STRING view", "ELEMENT request", "[STRING path]" } ;
		}

	@Override
    public Object call(Context context, List list) throws FunctionCallException
		{
		// Arguments are view id, request element, then path; a second argument that is not an
		// element fails the call.
		return call(
			new StringArgument(this, list).getRequired(0),
			new ElementArgument(this, list).getRequired(1),
			new StringArgument(this, list).getOptional(2, null)
			) ;
		}

	private AbstractDocument call(String viewId, Element request, String path) throws FunctionCallException
		{
		// The base lookup and path normalisation run first, so an unknown view fails before the
		// request is touched.
		AbstractDocument view = super.call(viewId, path) ;
		view.setRequest(request) ;
		return view ;
		}
	}
