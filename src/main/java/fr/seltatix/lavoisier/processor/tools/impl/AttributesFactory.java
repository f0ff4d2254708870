package fr.seltatix.lavoisier.processor.tools.impl;

import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** 
   The class can be used to manipulate the attributes of SAX2 events.
 */
public class AttributesFactory
{
    /** 
       The method clones unselected attributes and suppresses the selected
       ones.

       @param from the attributes from which the attributes are cloned.

       @param whichNotToClone the indices of selected attributes
    */
    public static AttributesImpl cloneUnselectedAttributes
        (Attributes from, Collection<Integer> whichNotToClone)
    {
        AttributesImpl clone = new AttributesImpl();

        // A null source gives an empty result, and in that case whichNotToClone is never read.
        if (from != null) {
            for (int i = 0; i < from.getLength(); i++) {
                // The indices are positions in from, not in the clone, so the clone holds
                // getLength() minus the matching indices entries.
                if (!whichNotToClone.contains (i)) {
                    clone.addAttribute (from.getURI(i),
                                        from.getLocalName(i),
                                        from.getQName(i),
                                        from.getType(i),
                                        from.getValue(i));
                }
            }
        }

        return clone;
    }

    /** 
       The method returns the AttributesImpl instance representation of
       an Attributes instance.

       @param from the attributes from which a representation is returned.
    */
    public static AttributesImpl toAttributesImpl (Attributes from)
    {
        if (from == null) return new AttributesImpl();
        // Returns the same instance, not a copy, so changes to the result also change the caller's
        // attributes.
        if (from instanceof AttributesImpl) return (AttributesImpl)from;
        return new AttributesImpl (from);
    }

}
