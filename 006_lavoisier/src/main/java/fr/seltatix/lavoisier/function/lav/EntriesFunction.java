package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.function.arg.StringArgument;

import java.util.List;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**************************************************************************************************************/
/**
 *      Lavoisier function which wraps several entries stored into an XML document
 **/
public class EntriesFunction extends AbstractLavoisierFunction
{
	@Override
	public String[] getArguments() { return new String[] { "[OBJECT objects...]" }; }

	@Override
	public Object call(Context context, List variables) throws FunctionCallException
	{
		// Each call builds a fresh entries root element in the entries namespace.
		Element entries = DocumentFactory.getInstance().createDocument().addElement(ENTRIES);
		for(Object arg : variables)
		{
			// List arguments such as node sets are flattened one level, so each item becomes its
			// own child.
			if(arg instanceof List)
			{
				for(Object item : (List) arg)
					entries.add(getElement(item));
			}
			else
				entries.add(getElement(arg));
		}
		return entries;
	}

	/* get XML element */
	private Element getElement(Object o)
	{
		if(o instanceof Element)
		{
			// dom4j refuses to add a node that already has a parent, so such elements are
			// deep-copied and the copy is detached.
			if(((org.dom4j.Element) o).getParent()!=null)
			{
				/* return a detached deep copy of an element which already has a parent */
				Element copy = (Element) ((Element) o).clone();
				copy.detach();
				return copy;
			}
			return (Element) o;
		}
		// Any non-element value becomes an entry element holding its string form, with no key
		// attribute.
		String v = StringArgument.toString(o);
		return DocumentFactory.getInstance().createElement(ENTRY).addText(v);
	}
}
