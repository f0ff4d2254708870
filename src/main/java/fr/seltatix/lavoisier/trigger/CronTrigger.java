/*
 * Converts each configured five-field crontab rule into a Quartz CronExpression during init, then
 * on start runs them on a Quartz scheduler that fires CronJob for this view. start first hands the
 * CacheBuilder to CronJob under the view id. It then builds one JobDetail named after that id and
 * attaches one trigger per expression. stop shuts the scheduler down and then removes that entry
 * again. init must run before start, since start reads the view id and the parsed expressions.
 */
package fr.seltatix.lavoisier.trigger;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder;
import fr.seltatix.lavoisier.interfaces.trigger.Trigger;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.trigger.impl.CronJob;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * This adapter triggers refresh of the cache according to rules expressed with
 * Cron syntax.
 */
public class CronTrigger implements Trigger
{
	/**
	 * Defaults to an empty list; init then parses nothing and start schedules no trigger, though
	 * the scheduler is still started.
	 */
	private static final Parameter<List<String>> P_EXPRESSION = Parameter
		.stringList(
			"expressions",
			"List of rules expressed with crontab syntax")
		.setDefault(new ArrayList<String>());

	/** Logger */
	private static Logger s_logger = Logger.getLogger(CronTrigger.class.getName());

	/**
	 * View id set by init; it names the Quartz job and keys the CronJob entry added in start and
	 * removed in stop.
	 */
	private String m_viewId;
	private Scheduler m_scheduler;
	private List<CronExpression> m_expressions;


	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return "This adapter triggers cache refresh according to rules expressed with crontab syntax";
	}
	
	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#getUsage()
	 */
	@Override
	public Parameter[] getUsage()
	{
		return new Parameter[] { P_EXPRESSION };
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#init(java.lang.String, fr.seltatix.lavoisier.interfaces.usage.Configuration)
	 */
	@Override
	public void init(String viewId, Configuration configuration)
		throws ConfigurationException, ParseException
	{
		m_viewId = viewId;
		
		List<String> expressionList = P_EXPRESSION.getValue(configuration);
		m_expressions = new ArrayList<>(expressionList.size());
		for(String expression : expressionList)
		{
			// Fields are counted by splitting on runs of whitespace and only exactly five are
			// accepted, so a rule already written with a seconds field is rejected rather than
			// passed through.
			int nb = expression.split("\\s+").length;
			if(nb == 5)
			{
				// Quartz expressions start with a seconds field
				expression = "0 " + expression;
			}
			else
			{
				throw new ConfigurationException("Unexpected number of items in CRON expression: "+nb);
			}
			// The constructor throws ParseException for a rule Quartz cannot parse; for example
			// "15 2 * * ?" becomes "0 15 2 * * ?", which fires daily at 02:15:00.
			m_expressions.add(new CronExpression(expression));
		}
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#start(fr.seltatix.lavoisier.interfaces.trigger.CacheBuilder)
	 */
	@Override
	public void start(CacheBuilder cache) throws ConfigurationException
	{
		// Stored before any trigger is scheduled, keyed by the same view id that is used as the
		// job identity below.
		CronJob.putCacheBuilder(m_viewId, cache);

		SchedulerFactory schedulerFactory = new StdSchedulerFactory();
		try
		{
			m_scheduler = schedulerFactory.getScheduler();
			m_scheduler.start();
			JobDetail job = JobBuilder.newJob(CronJob.class).withIdentity(m_viewId).build();
			// Only the first expression stores the job together with its trigger; later ones
			// reference the stored job, since Quartz refuses to store the same job key twice.
			boolean jobScheduled = false;
			for(CronExpression expression : m_expressions)
			{
				ScheduleBuilder<org.quartz.CronTrigger> schedule = CronScheduleBuilder.cronSchedule(expression);
				if (jobScheduled)
				{
					// The job is already stored: only add another trigger for it
					m_scheduler.scheduleJob(TriggerBuilder.newTrigger().forJob(job).withSchedule(schedule).build());
				}
				else
				{
					m_scheduler.scheduleJob(job, TriggerBuilder.newTrigger().withSchedule(schedule).build());
					jobScheduled = true;
				}
			}
		}
		catch (SchedulerException e)
		{
			// Any Quartz failure, including one raised after some triggers were already scheduled,
			// surfaces as a ConfigurationException.
			throw new ConfigurationException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see fr.seltatix.lavoisier.interfaces.trigger.Trigger#stop()
	 */
	@Override
	public void stop()
	{
		// m_scheduler is null if start never ran or failed before getScheduler returned; a
		// shutdown failure is only logged, so the CronJob entry is still removed.
		if (m_scheduler != null)
		{
		    try
		    {
				m_scheduler.shutdown();
			} catch (SchedulerException e)
			{
				s_logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		
		CronJob.removeCacheBuilder(m_viewId);
	}
}
