/*
 * Builds the SortableSet implementation that matches a SortType, and can fill it from a set of
 * strings. The text, number and date types give sorted sets that parse each string, and unsorted
 * gives a hash set of the raw strings.
 */
package fr.seltatix.lavoisier.processor.sort;

import java.util.Set;

import org.xml.sax.SAXException;

public class SortableSetFactory
{
    private SortType m_sortType;

    public SortableSetFactory(SortType sortType)
    {
        m_sortType = sortType;
    }

    public SortableSet createSet()
    {
        SortableSet set;

        // A null sort type fails here with a NullPointerException, and none of the four constants
        // reaches the default branch.
        switch (m_sortType)
        {
            case text:
                set = new SortedStringSet();
                break;
            case number:
                set = new SortedIntegerSet();
                break;
            case date:
                set = new SortedDateSet();
                break;
            case unsorted:
                set = new UnsortedSet();
                break;
            default:
                throw new RuntimeException("[INTERNAL ERROR] unexpected SortType: " +
                    m_sortType.name());
        }
        return set;
    }

    public SortableSet createSet(Set<String> values)
        throws SAXException
    {
        SortableSet sortableSet = this.createSet();

        // Each string is parsed by addString, so the first unparsable value aborts with a
        // SAXException; an empty input yields an empty set.
        for (String value : values)
        {
            sortableSet.addString(value);
        }
        return sortableSet;
    }
}
