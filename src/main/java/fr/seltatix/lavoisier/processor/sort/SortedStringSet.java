/*
 * Sorted set of strings kept exactly as given, in natural String order.
 */
package fr.seltatix.lavoisier.processor.sort;

public class SortedStringSet
    extends SortedSetAbstract<String>
{
    protected String fromString(String value) throws Exception
    {
        return value;
    }
}
