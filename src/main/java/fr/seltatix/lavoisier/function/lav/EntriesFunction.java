/*
 * Builds one entries element from any number of arguments: elements become children, other values
 * become entry elements holding their string form, and list arguments are flattened one level.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.util.List;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class EntriesFunction extends AbstractLavoisierFunction
	{
	@Override
    public String[] getArguments()
		{
		return new String[] { "[OBJECT objects...]" } ;
		}

	@SuppressWarnings("unchecked")
    public Object call(Context context, List list) throws FunctionCallException
		{
		Element entries = DocumentFactory.getInstance().createDocument().addElement(ENTRIES) ;
		for( Object arg : list )
			{
			// Node-sets arrive as lists, and only this one level is unpacked.
			if( arg instanceof List )
				{
				for( Object item : (List)arg )
					entries.add( getElement(item) ) ;
				}
			else
				{
				entries.add( getElement(arg) ) ;
				}
			}
		return entries ;
		}

	@SuppressWarnings("unchecked")
    private Element getElement(Object o)
		{
		if( o instanceof Element )
			{
			// An element still attached to a tree is cloned and detached first, since dom4j
			// refuses to add a node that already has a parent.
			if( ((Element)o).getParent() != null )
				{
				Element copy = (Element)((Element)o).clone() ;
				copy.detach() ;
				return copy ;
				}
			else
				{
				return (Element)o ;
				}
			}
		else
			{
			String v = StringArgument.toString(o) ;
			return DocumentFactory.getInstance().createElement(ENTRY).addText(v) ;
			}
		}
	}
