/*
 * Runs itself as a java.util.Timer task that asks the cache to refresh once per fixed period. init
 * turns the configured years through seconds into milliseconds via getPeriod. start uses that
 * period as both the initial delay and the interval, and each tick calls triggerRefresh on the
 * CacheBuilder kept since start. stop cancels the timer and drops the cache reference.
 */
package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This adapter triggers refresh at a regular period of time.
 */
public class DeltaTimeTrigger extends TimerTask implements Trigger
{
	/**
	 * All six fields default to zero and are added together, so any mix may be combined, such as
	 * hours=1 with minutes=30.
	 */
	static final Parameter<Integer> P_YEARS = Parameter.integer("years",
		"Number of years in period")
		.setDefault(0);
	static final Parameter<Integer> P_MONTHS = Parameter.integer("months",
		"Number of months in period")
		.setDefault(0);
	static final Parameter<Integer> P_DAYS = Parameter.integer("days",
		"Number of days in period")
		.setDefault(0);
	static final Parameter<Integer> P_HOURS = Parameter.integer("hours",
		"Number of hours in period")
		.setDefault(0);
	static final Parameter<Integer> P_MINUTES = Parameter.integer("minutes",
		"Number of minutes in period")
		.setDefault(0);
	static final Parameter<Integer> P_SECONDS = Parameter.integer("seconds",
		"Number of seconds in period")
		.setDefault(0);

	private CacheBuilder m_cache;
	private Timer m_timer;
	/**
	 * Period in milliseconds, computed once by init; it is also the delay before the first
	 * refresh.
	 */
	private long m_period;


	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return "This adapter triggers cache refresh when time is elapsed";
	}
	
	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getUsage()
	 */
	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[] { P_YEARS, P_MONTHS, P_DAYS, P_HOURS, P_MINUTES, P_SECONDS };
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#init(java.lang.String, fr.seltatix.lavoisier.interfaces.usage.Configuration)
	 */
	@Override
	public void init(String viewId, Configuration configuration) throws Exception
	{
		m_period = getPeriod(configuration);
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
		// A TimerTask can be scheduled only once, so start works once per instance. Timer.schedule
		// also rejects a non-positive period, so the configured fields must add up to a positive
		// total.
		m_timer.schedule(this, m_period, m_period);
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
		// Runs on the Timer's background thread, not on the thread that called start.
		m_cache.triggerRefresh();
	}


    /**
     * Compute the timer period from the configured years, months, days, hours,
     * minutes and seconds.
     *
     * @param configuration
     * @return  timer period in milliseconds
     * @throws ConfigurationException
     */
    static long getPeriod(Configuration configuration) throws ConfigurationException
    {
    	int years = P_YEARS.getValue(configuration);
    	int months = P_MONTHS.getValue(configuration);
    	int days = P_DAYS.getValue(configuration);
    	int hours = P_HOURS.getValue(configuration);
    	int minutes = P_MINUTES.getValue(configuration);
    	int seconds = P_SECONDS.getValue(configuration);
    	// Nests each unit inside the next larger one, with a month counted as 30.436875 days so
    	// that twelve months make 365.2425 days. For example, hours=1 and minutes=30 give 60 * (30
    	// + 60 * 1) = 5400 s, returned as 5400000 ms.
    	double period = seconds + 60.0 * (
    			minutes+ 60.0 * (
    			hours + 24.0 * (
    			days  + 30.436875 * (months + 12 * years))));
    	// The cast truncates toward zero, dropping any fraction of a millisecond.
    	return (long)(1000 * period);
    }
}
