/*
 * Sorted set of dates parsed with SimpleDateFormat's default pattern for the default locale; text
 * that does not match raises ParseException.
 */
package fr.seltatix.lavoisier.processor.sort;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SortedDateSet
    extends SortedSetAbstract<java.util.Date>
{
    protected Date fromString(String value) throws Exception
    {
        return new SimpleDateFormat().parse(value);
    }
}
