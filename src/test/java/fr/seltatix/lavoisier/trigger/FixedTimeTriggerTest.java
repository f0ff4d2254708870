package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.chaining.ConfigurationImpl;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The time a fixed time trigger fires first (then once a day, an hour... later): it waits a
 * minute or more, so the cached views' tests do not wait for it.
 */
public class FixedTimeTriggerTest
{
    @Test
    public void firesFirstAtTheNextTimeOfItsHourAndMinute() throws Exception
    {
        long now = System.currentTimeMillis();
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        FixedTimeTrigger trigger = new FixedTimeTrigger();
        trigger.init("view", new ConfigurationImpl(new ParameterValue[] {
            new ParameterValue("hour", String.valueOf(hour)), new ParameterValue("minute", "30")}));

        Calendar first = trigger.getFirstTime();
        assertEquals(hour, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, first.get(Calendar.MINUTE));
        long wait = first.getTimeInMillis() - now;
        assertTrue("tomorrow, as the hour is past today: " + first.getTime(), wait > 22 * 3600000L && wait <= 24 * 3600000L);
    }
}
