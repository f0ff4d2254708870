/*
 * Sorted set of ints parsed in base ten; bad text raises NumberFormatException.
 */
package fr.seltatix.lavoisier.processor.sort;

public class SortedIntegerSet
    extends SortedSetAbstract<Integer>
{
    protected Integer fromString(String value) throws Exception
    {
        return Integer.parseInt(value);
    }
}
