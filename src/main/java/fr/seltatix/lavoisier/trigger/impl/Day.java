/*
 * Lists the days of the week plus a wildcard, exposes them through the EnumType parse and
 * enumerate methods, and converts each real day to its java.util.Calendar constant.
 */
package fr.seltatix.lavoisier.trigger.impl;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

import java.util.Calendar;

public enum Day
	implements EnumType
{
    /**
     * Declaration order fixes the order values() returns.
     */
    monday, tuesday, wednesday, thursday, friday, saturday, sunday, any;

    public EnumType toEnumerated(String day)
        throws IllegalArgumentException 
    {
        // Matching is case-sensitive, so "Monday" throws IllegalArgumentException.
        return Day.valueOf(day);
    }

    public EnumType[] enumerateds() 
    {
        return values();
    }

    public int toCalendarDay() {
        switch (this) {
            case monday: return Calendar.MONDAY;
            case tuesday: return Calendar.TUESDAY;
            case wednesday: return Calendar.WEDNESDAY;
            case thursday: return Calendar.THURSDAY;
            case friday: return Calendar.FRIDAY;
            case saturday: return Calendar.SATURDAY;
            case sunday: return Calendar.SUNDAY;
        }
        // Only reached for any, which has no Calendar day.
        return -1;
    }

}
