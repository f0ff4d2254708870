/*
 * Provides EXSLT dates-and-times functions to Jaxen: getFunctions builds anonymous
 * AbstractExsltFunction subclasses, each declaring its argument signature and evaluating through
 * call(Context, List). add, difference and seconds parse their strings with javax.xml.datatype and
 * compute the result here. format-date and date-time hand their work straight to ExsltDatetime.
 * All others share AbstractDateFunction, which picks the no-argument or the one-argument
 * ExsltDatetime method depending on whether a date-time was passed. A new DatatypeFactory is
 * obtained on each evaluation.
 */
package fr.seltatix.lavoisier.function.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltDatetime;

import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;
import fr.seltatix.lavoisier.xpath.exslt.AbstractExsltFunction;
import fr.seltatix.lavoisier.xpath.exslt.ExsltFunctionContext;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**
 * These are the EXSLT dates-and-times functions, parsed with javax.xml.datatype and, for most of
 * them, delegated to ExsltDatetime.
 */
public class DatesAndTimesFunctionContext implements ExsltFunctionContext
{
	// Namespace for EXSLT Dates and Times
	private static final String NS = "http://exslt.org/dates-and-times";
	
	/**
	 * Constructor.
	 */
	public DatesAndTimesFunctionContext()
	{
	}
	
	/**
	 * A new array with new function objects is built on each call; the order here is the order the
	 * caller receives.
	 */
	public AbstractExsltFunction[] getFunctions()
	{
		return new AbstractExsltFunction[]
		{
			new AbstractExsltFunction(NS, "add")
			{
				public String[] getArguments()
				{
					// Both arguments are required, read below in this order by getRequired(0) and
					// getRequired(1).
					return  new String[]{"STRING date-time", "STRING duration"};
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// The date-time becomes a GregorianCalendar so that the Duration can be added
					// to it; an input without a zone is placed in the JVM default zone by
					// toGregorianCalendar.
					try
					{
						// A date-time or duration with an invalid lexical form makes
						// DatatypeFactory throw IllegalArgumentException, which this catch does
						// not handle.
						return call
						(
							DatatypeFactory.newInstance().newXMLGregorianCalendar(new StringArgument(this, list).getRequired(0)).toGregorianCalendar(),
							DatatypeFactory.newInstance().newDuration(new StringArgument(this, list).getRequired(1))
						);
					}
					catch(DatatypeConfigurationException xcp)
					{
						// Only a failure to obtain a DatatypeFactory is caught, and it reaches the
						// XPath engine as a FunctionCallException.
						throw new FunctionCallException(xcp);
					}
				}
				
				// The result is rebuilt from the GregorianCalendar, which always carries
				// milliseconds and a zone, so the output always has a zone offset and prints .000
				// when the input had no fraction; for example 2000-01-31T12:00:00Z plus P1D gives
				// 2000-02-01T12:00:00Z.
				private String call(GregorianCalendar date_time, Duration duration)
				throws DatatypeConfigurationException
				{
					duration.addTo(date_time);
					// The duration is added to the calendar in place. A fractional part of
					// .000 is then removed, so 12:30:05.000 becomes 12:30:05.
					return DatatypeFactory.newInstance().newXMLGregorianCalendar(date_time).toXMLFormat().replaceFirst("\\.000(?!\\d)", "");
				}
			},
			new AbstractExsltFunction(NS, "difference")
			{
				public String[] getArguments()
				{
					return  new String[]{"STRING start-date", "STRING end-date"};
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					try
					{
						// Both strings become GregorianCalendars so their instants can be
						// subtracted; one without a zone is taken in the JVM default zone.
						return call
						(
							DatatypeFactory.newInstance().newXMLGregorianCalendar(new StringArgument(this, list).getRequired(0)).toGregorianCalendar(),
							DatatypeFactory.newInstance().newXMLGregorianCalendar(new StringArgument(this, list).getRequired(1)).toGregorianCalendar()
						);
					}
					catch(DatatypeConfigurationException xcp)
					{
						throw new FunctionCallException(xcp);
					}
				}
				
				private String call(GregorianCalendar start_date, GregorianCalendar end_date)
				throws DatatypeConfigurationException
				{
					// The difference is in milliseconds and is negative when end precedes start;
					// for example, 90000 ms is 1 minute 30 seconds.
					long difference = end_date.getTimeInMillis()-start_date.getTimeInMillis();
					// The sign of the millisecond count becomes the sign of the Duration, so an
					// end before the start prints with a leading minus.
					return DatatypeFactory.newInstance().newDuration(difference).toString();
				}
			},
			new AbstractExsltFunction(NS, "seconds")
			{
				public String[] getArguments()
				{
					return  new String[]{"STRING date-or-duration"};
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// Whether the string is a date-time or a duration is decided only from its
					// text, in call(String).
					return call(new StringArgument(this, list).getRequired(0));
				}
				
				private double call(String date_or_duration)
				throws FunctionCallException
				{
					try
					{
						// A leading P or -P marks a duration. Anything else is parsed as a
						// date-time.
						if(date_or_duration.startsWith("P") || date_or_duration.startsWith("-P"))
						{
							// PT1M30S is 90000 ms from now, giving 90.0.
							return seconds(DatatypeFactory.newInstance().newDuration(date_or_duration));
						}
						else
						{
							// The count is seconds since the epoch, so 1970-01-01T00:01:30Z gives
							// 90.0, while a value without a zone shifts with the JVM default zone.
							return seconds(DatatypeFactory.newInstance().newXMLGregorianCalendar(date_or_duration).toGregorianCalendar());
						}
					}
					catch(DatatypeConfigurationException xcp)
					{
						// As in add, only a failure to create a DatatypeFactory is converted here.
						throw new FunctionCallException(xcp);
					}
				}
				
				private double seconds(GregorianCalendar date)
				throws FunctionCallException
				{
					// This uses integer division, so milliseconds are truncated before widening to
					// double: 1500 ms gives 1.0 and -1500 ms gives -1.0.
					return date.getTimeInMillis()/1000L;
				}

				private double seconds(Duration duration)
				throws FunctionCallException
				{
					// The duration is measured from the current instant, so a duration with months
					// or years gives a result that depends on when it runs.
					return duration.getTimeInMillis(new Date())/1000L;
				}
			},
			new AbstractExsltFunction(NS, "format-date")
			{
				public String[] getArguments()
				{
					return  new String[]{"STRING date-time", "STRING pattern"};
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// Both strings go to ExsltDatetime.formatDate unparsed, and its result is
					// returned as is.
					return ExsltDatetime.formatDate
					(
						new StringArgument(this, list).getRequired(0),
						new StringArgument(this, list).getRequired(1)
					);
				}
			},
			new AbstractExsltFunction(NS, "date-time")
			{
				public String[] getArguments()
				{
					// The function's only form takes no arguments, so the signature is empty.
					return new String[0];
				}
				
				public Object call(Context context, List list)
				throws FunctionCallException
				{
					// Any argument is rejected explicitly, because no argument count is enforced
					// elsewhere here.
					if(!list.isEmpty())
					{
						throw new ObjectArgument<Object>(this, list).newException("requires no arguments");
					}
					// The current date-time, as ExsltDatetime formats it.
					return ExsltDatetime.dateTime();
				}
			},
			new AbstractDateFunction("date")
			{
				// Each AbstractDateFunction entry from here on pairs a no-argument call with a
				// call on the given date-time string, and each passes straight to the
				// ExsltDatetime method named after the function.
				protected Object call()
				{
					return ExsltDatetime.date();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					// A ParseException from ExsltDatetime goes up to AbstractDateFunction.call,
					// which wraps it.
					return ExsltDatetime.date(date_time);
				}
			},
			new AbstractDateFunction("day-abbreviation")
			{
				protected Object call()
				{
					return ExsltDatetime.dayAbbreviation();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.dayAbbreviation(date_time);
				}
			},
			new AbstractDateFunction("day-in-month")
			{
				protected Object call()
				{
					return ExsltDatetime.dayInMonth();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.dayInMonth(date_time);
				}
			},
			new AbstractDateFunction("day-in-week")
			{
				protected Object call()
				{
					return ExsltDatetime.dayInWeek();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.dayInWeek(date_time);
				}
			},
			new AbstractDateFunction("day-in-year")
			{
				protected Object call()
				{
					return ExsltDatetime.dayInYear();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.dayInYear(date_time);
				}
			},
			new AbstractDateFunction("day-name")
			{
				protected Object call()
				{
					return ExsltDatetime.dayName();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.dayName(date_time);
				}
			},
			new AbstractDateFunction("day-of-week-in-month")
			{
				protected Object call()
				{
					return ExsltDatetime.dayOfWeekInMonth();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.dayOfWeekInMonth(date_time);
				}
			},
			new AbstractDateFunction("hour-in-day")
			{
				protected Object call()
				{
					return ExsltDatetime.hourInDay();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.hourInDay(date_time);
				}
			},
			new AbstractDateFunction("leap-year")
			{
				protected Object call()
				{
					return ExsltDatetime.leapYear();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					// Like every entry here, the value is returned as ExsltDatetime gives it, with
					// no conversion in this class.
					return ExsltDatetime.leapYear(date_time);
				}
			},
			new AbstractDateFunction("minute-in-hour")
			{
				protected Object call()
				{
					return ExsltDatetime.minuteInHour();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.minuteInHour(date_time);
				}
			},
			new AbstractDateFunction("month-abbreviation")
			{
				protected Object call()
				{
					return ExsltDatetime.monthAbbreviation();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.monthAbbreviation(date_time);
				}
			},
			new AbstractDateFunction("month-in-year")
			{
				protected Object call()
				{
					return ExsltDatetime.monthInYear();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.monthInYear(date_time);
				}
			},
			new AbstractDateFunction("month-name")
			{
				protected Object call()
				{
					return ExsltDatetime.monthName();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.monthName(date_time);
				}
			},
			new AbstractDateFunction("second-in-minute")
			{
				protected Object call()
				{
					return ExsltDatetime.secondInMinute();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.secondInMinute(date_time);
				}
			},
			new AbstractDateFunction("time")
			{
				protected Object call()
				{
					return ExsltDatetime.time();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.time(date_time);
				}
			},
			new AbstractDateFunction("week-in-year")
			{
				protected Object call()
				{
					return ExsltDatetime.weekInYear();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					return ExsltDatetime.weekInYear(date_time);
				}
			},
			new AbstractDateFunction("year")
			{
				protected Object call()
				{
					return ExsltDatetime.year();
				}
				
				protected Object call(String date_time)
				throws ParseException
				{
					// Year is the last entry of the array: five functions written out in full,
					// then seventeen AbstractDateFunction entries.
					return ExsltDatetime.year(date_time);
				}
			}
		};
	}
	
	/**
	 * A date function with one optional date-time argument. When the argument is absent, the
	 * no-argument call() variant is used.
	 */
	private abstract class AbstractDateFunction extends AbstractExsltFunction
	{
		/**
		 * Every function of this class lives in the dates-and-times namespace, so subclasses pass
		 * only the local name.
		 */
		public AbstractDateFunction(String name)
		{
			super(NS, name);
		}
		
		public String[] getArguments()
		{
			// The brackets mark the single argument as optional, matching getOptional(0, null)
			// below.
			return  new String[]{"[STRING date-time]"};
		}
		
		public Object call(Context context, List list)
		throws FunctionCallException
		{
			// A null default tells an absent argument apart from a given one; an empty string
			// still goes to call(String).
			String date_time = new StringArgument(this, list).getOptional(0, null);
			if(date_time != null)
			{
				try
				{
					// The string is passed as given; parsing is left to the subclass's
					// ExsltDatetime method.
					return call(date_time);
				}
				catch(ParseException xcp)
				{
					// A date-time that ExsltDatetime cannot parse surfaces as a
					// FunctionCallException.
					throw new FunctionCallException(xcp);
				}
			}
			else
			{
				// With no argument, the function works on the current date-time, as the EXSLT
				// no-argument forms do.
				return call();
			}
		}
		
		/**
		 * Subclasses supply both forms; only the string form declares ParseException, since the
		 * other has no text to parse.
		 */
		protected abstract Object call();
		protected abstract Object call(String date_time)
		throws ParseException;
	}
}
