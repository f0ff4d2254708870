/*
 * A Set that can be filled and queried with string values, which may fail with SAXException, and
 * can list its elements in reverse.
 */
package fr.seltatix.lavoisier.processor.sort;

import java.util.Collection;
import java.util.Set;

import org.xml.sax.SAXException;

public interface SortableSet<T>
    extends Set<T>
{
    boolean containsString(String value)
        throws SAXException;

    void addString(String value)
        throws SAXException;

    Collection<T> reverse();
}
