/*
 * Hash-based set of raw strings with no parsing step, so its string methods never raise
 * SAXException.
 */
package fr.seltatix.lavoisier.processor.sort;

import java.util.Collection;
import java.util.HashSet;

import org.xml.sax.SAXException;

public class UnsortedSet
    extends HashSet<String>
    implements SortableSet<String>
{
    public boolean containsString(String value) throws SAXException
    {
        return super.contains(value);
    }

    public void addString(String value) throws SAXException
    {
        super.add(value);
    }

    public Collection<String> reverse()
    {
        // There is no order to reverse, so the set itself is returned rather than a copy.
        return this;
    }
}
