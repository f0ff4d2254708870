/*
 * Returns the request element given at construction and accepts no arguments; CurrentFunction
 * reuses this under another name.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;

import java.util.List;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class RequestFunction extends AbstractLavoisierFunction
	{
	private Element	m_request ;

	public RequestFunction(Element request)
        {
        m_request = request ;
        }

	@Override
    public String[] getArguments()
		{
		return new String[] { } ;
		}

	public Object call(Context context, List list) throws FunctionCallException
		{
		// Arguments are rejected before the request is checked.
		if( !list.isEmpty() )
			{
			throw new ObjectArgument(this, list).newException("requires no arguments") ;
			}
		return call() ;
		}

	private Element call() throws FunctionCallException
		{
		// A null request means none was supplied, so the call fails with an error instead of
		// returning an empty result.
		if( m_request == null )
			{
			throw new FunctionCallException("No request has been sent to view") ;
			}
		return m_request ;
		}
	}
