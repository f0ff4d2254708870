/*
 * Shared base for the sorted sets: a TreeSet in natural order whose string methods convert through
 * the subclass's fromString and rewrap any conversion failure as a SAXException.
 */
package fr.seltatix.lavoisier.processor.sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.xml.sax.SAXException;

public abstract class SortedSetAbstract<T extends Comparable>
    extends TreeSet<T>
    implements SortableSet<T>
{
    public boolean containsString(String value) throws SAXException
    {
        boolean b;
        try
        {
            b = super.contains(this.fromString(value));
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
        return b;
    }

    public void addString(String value) throws SAXException
    {
        try
        {
            // Duplicates are judged after parsing, so "007" and "7" in an integer set count as one
            // element.
            super.add(this.fromString(value));
        }
        catch (Exception e)
        {
            throw toSAXException(e);
        }
    }

    protected abstract T fromString(String value) throws Exception;

    public Collection<T> reverse()
    {
        // Copies the ascending elements into a new list and reverses that list, so the set itself
        // is not changed.
        List<T> l = new ArrayList<T>(this);
        Collections.reverse(l);
        return l;
    }

    private static SAXException toSAXException(Exception e)
    {
        return new SAXException(e);
    }
}
