/*
 * Runs itself as a java.util.Timer task that triggers a cache refresh at a wall-clock slot
 * repeating every minute, hour, day or week. init picks the period from the coarsest configured
 * field: day of week gives weekly, else hour gives daily, else minute gives hourly, else every
 * minute. It sets the given fields on a calendar in UTC or the default zone, then moves that
 * calendar forward with roll until it is no longer before now. start schedules the task at fixed
 * rate from that first time, and each run calls triggerRefresh.
 */
package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.trigger.impl.Day;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This adapter triggers refresh at regular fixed date.
 */
public class FixedTimeTrigger extends TimerTask implements Trigger
{
	/**
	 * -1 marks an hour or minute left unset; an unset field inside a weekly or daily slot falls
	 * back to 0.
	 */
	private static final int HOUR_ANY = -1;
	private static final int MINUTE_ANY = -1;
	private static final int MINUTE_PERIOD = 60 * 1000;
	private static final int HOUR_PERIOD = 3600 * 1000;
	private static final int DAY_PERIOD = 24 * 3600 * 1000;
	private static final int WEEK_PERIOD = 7 * DAY_PERIOD;
	private static final Parameter<Day> P_DAY = new ParameterEnumeration<Day>("day",
		"Day of week", Day.any);
	private static final Parameter<Integer> P_HOUR = Parameter.integer("hour",
		"Hour in day")
		.setDefault(HOUR_ANY);
	private static final Parameter<Integer> P_MINUTE = Parameter.integer("minute",
		"Minute in hour")
		.setDefault(MINUTE_ANY);
	private static final Parameter<Boolean> P_UTC = Parameter.bool("utc",
		"Date and time in UTC TZ")
		.setDefault(false);

	private CacheBuilder m_cache;
	private Timer m_timer;
	/**
	 * First firing instant computed by init; seconds and milliseconds keep the values of the
	 * moment init ran, since only the configured fields are set.
	 */
	private Calendar m_firstTime;
	/**
	 * Holds one of the four period constants, which the switch in init matches on.
	 */
	private int m_period;


	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return "This adapter triggers cache refresh when date occurs";
	}
	
	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getUsage()
	 */
	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[] { P_DAY, P_HOUR, P_MINUTE, P_UTC };
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#init(java.lang.String, fr.seltatix.lavoisier.interfaces.usage.Configuration)
	 */
	@Override
	public void init(String viewId, Configuration configuration) throws Exception
	{
		Day day = P_DAY.getValue(configuration);
		int hour = P_HOUR.getValue(configuration);
		int minute = P_MINUTE.getValue(configuration);
		Boolean utc = P_UTC.getValue(configuration);

		if (utc)
		{
			m_firstTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		}
		else
		{
			m_firstTime = Calendar.getInstance();
		}
		
		// Example: a day with hour 8 and minute unset fires weekly at 08:00 on that day.
		if ( ! Day.any.equals(day) )
    	{
			m_firstTime.set(Calendar.DAY_OF_WEEK, day.toCalendarDay());
    		m_firstTime.set(Calendar.HOUR_OF_DAY, (hour > -1) ? hour : 0);
    		m_firstTime.set(Calendar.MINUTE, (minute > -1) ? minute : 0);
    		m_period = WEEK_PERIOD;
    	}
		else if ( hour != -1 )
		{
			m_firstTime.set(Calendar.HOUR_OF_DAY, hour);
			m_firstTime.set(Calendar.MINUTE, (minute > -1) ? minute : 0);
			m_period = DAY_PERIOD;
		}
		else if(minute != -1)
    	{
			m_firstTime.set(Calendar.MINUTE, minute);
    		m_period = HOUR_PERIOD;
		}
		else	
    	{
    		m_period = MINUTE_PERIOD;
    	}

		// Adjust first time according to period
		switch(m_period)
		{
			case MINUTE_PERIOD:
			{
				roll(m_firstTime, Calendar.MINUTE, 1);
				break;
			}
			case HOUR_PERIOD:
			{
				roll(m_firstTime, Calendar.HOUR_OF_DAY, 1);
				break;
			}
			case DAY_PERIOD:
			{
				roll(m_firstTime, Calendar.DATE, 1);
				break;
			}
			case WEEK_PERIOD:
			{
				roll(m_firstTime, Calendar.DATE, 7);
				break;
			}
		}
	}
	
	/**
	 * Calendar.roll changes one field without touching larger ones, so while the time is still
	 * before now, each roll recurses into the next larger field, up to YEAR. Example for the
	 * minute period at 10:59:30: MINUTE rolls from 59 to 0, giving 10:00:30, which is still past.
	 * HOUR_OF_DAY then rolls to 11, giving 11:00:30, which is not before now, so it stops.
	 */
	private void roll(Calendar time, int field, int value)
	{
		if(time.getTime().before(Calendar.getInstance().getTime()))
		{
			time.roll(field, value);
			switch(field)
			{
			case Calendar.MINUTE:
				roll(time, Calendar.HOUR_OF_DAY, 1);
				break;
			case Calendar.HOUR_OF_DAY:
				roll(time, Calendar.DATE, 1);
				break;
			case Calendar.DATE:
				roll(time, Calendar.MONTH, 1);
				break;
			case Calendar.MONTH:
				roll(time, Calendar.YEAR, 1);
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#start(fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder)
	 */
	@Override
	public void start(CacheBuilder cache)
	{
		m_cache = cache;
		m_timer = new Timer();
		// Fixed-rate scheduling keeps later runs aligned to the first time plus whole periods
		// rather than to the end of each run; a TimerTask can be scheduled only once.
		m_timer.scheduleAtFixedRate(this, m_firstTime.getTime(), m_period);
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#stop()
	 */
	@Override
	public void stop()
	{
		m_timer.cancel();
		m_cache = null;
	}

	@Override
	public void run()
	{
		m_cache.triggerRefresh();
	}
	
	/**
	 * Exposes the computed first firing time within the package; the returned Calendar is the
	 * field itself, not a copy.
	 */
	Calendar getFirstTime()
	{
		return m_firstTime;
	}
}
