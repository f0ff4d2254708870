/*
 * Builds SAX AttributesImpl objects: one copies only the attributes whose index is not selected,
 * the other adapts any Attributes. Both return an empty object for null input.
 */
package fr.seltatix.lavoisier.processor.impl;

import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class AttributesFactory
{
	public static AttributesImpl cloneUnselectedAttributes(Attributes attributes, Collection<Integer> selected)
	{
		AttributesImpl unselected = new AttributesImpl();
		if (attributes != null)
		{
			for (int i=0; i<attributes.getLength(); i++)
			{
				// selected holds positions, so a selection of {1} drops the second attribute.
				if (! selected.contains(i))
				{
					unselected.addAttribute(
														attributes.getURI(i), 
														attributes.getLocalName(i), 
														attributes.getQName(i), 
														attributes.getType(i), 
														attributes.getValue(i)
														);
				}
			}
		}
		return unselected;
	}
	
	public static AttributesImpl toAttributesImpl(Attributes attributes)
	{
		if (attributes == null)
		{
			return new AttributesImpl();
		}
		else if (attributes instanceof AttributesImpl)
		{
			// Returned as-is without a copy, so changes to the result also change the caller's
			// object.
			return (AttributesImpl)attributes;
		}
		else
		{
			return new AttributesImpl(attributes);
		}
	}
}
