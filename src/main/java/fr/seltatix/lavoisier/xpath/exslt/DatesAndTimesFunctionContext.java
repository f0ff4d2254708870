/*
 * Supplies the EXSLT dates-and-times functions as anonymous AbstractExsltFunction objects bound to
 * one namespace, built afresh and returned as an array by getFunctions. Each object lists its
 * argument signature in getArguments and does its work in call(Context, List), which reads
 * arguments through StringArgument or NumberArgument and hands typed values to a private helper.
 * add, difference, seconds and duration compute with javax.xml.datatype, parse-date uses
 * SimpleDateFormat, and the remaining functions delegate to ExsltDatetime. The field-extracting
 * functions share AbstractDateFunction, which picks a no-argument or one-argument variant
 * depending on whether a date-time was passed.
 */
package fr.seltatix.lavoisier.xpath.exslt;

import com.sun.org.apache.xalan.internal.lib.ExsltDatetime;

import fr.seltatix.lavoisier.xpath.arg.NumberArgument;
import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;
import fr.seltatix.lavoisier.xpath.arg.StringArgument;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

import org.jaxen.Context;
import org.jaxen.FunctionCallException;

/**
 * Functions of the EXSLT dates-and-times namespace.
 */
public class DatesAndTimesFunctionContext implements ExsltFunctionContext
{
	/**
	 * Namespace URI handed to every function's constructor, directly or through
	 * AbstractDateFunction.
	 */
	private static final String NS = "http://exslt.org/dates-and-times";

	@Override
	public AbstractExsltFunction[] getFunctions()
	{
		// A fresh array and fresh function objects on every call; none of these objects keeps a
		// field between calls.
		return new AbstractExsltFunction[]
		{
				new AbstractExsltFunction(NS, "add")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING date-time", 
								"STRING duration"
						};
					}
					// Each StringArgument is built anew over the same argument list, and argument
					// 0 is read and parsed before argument 1.
					public Object call(Context context, List args) throws FunctionCallException
					{
						try {
							// Both arguments are required. Any string the datatype factory cannot
							// parse fails the call.
							return call(
									DatatypeFactory.newInstance()
										.newXMLGregorianCalendar(new StringArgument(this,args).getRequired(0))
										.toGregorianCalendar(),
									DatatypeFactory.newInstance()
										.newDuration( new StringArgument(this,args).getRequired(1)));
						}
						catch (DatatypeConfigurationException e) {
							throw new FunctionCallException(e);
						}
					}
					// Duration.addTo adds field by field, so P1M moves the month field by one
					// rather than by a fixed number of days.
					private String call(GregorianCalendar date_time, Duration duration) throws DatatypeConfigurationException
					{
						// addTo changes date_time in place.
						duration.addTo(date_time);
						// Strips a fractional part of ".000", so a result at whole seconds ends
						// there; real fractional seconds are kept.
						return DatatypeFactory.newInstance()
							.newXMLGregorianCalendar(date_time)
							.toXMLFormat().replaceFirst("\\.000(?!\\d)", "");
					}
				},
				new AbstractExsltFunction(NS,"difference")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING start-date", 
								"STRING end-date"
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						try {
							// Both strings become instants that are subtracted in milliseconds, so
							// inputs with different offsets are compared at the same instant. For
							// an end 90 seconds after the start, difference is 90000, and the
							// duration reads as 1 minute 30 seconds.
							return call(
									DatatypeFactory.newInstance()
										.newXMLGregorianCalendar(new StringArgument(this,args).getRequired(0))
										.toGregorianCalendar(),
									DatatypeFactory.newInstance()
										.newXMLGregorianCalendar(new StringArgument(this,args).getRequired(1))
										.toGregorianCalendar());
						}
						catch (DatatypeConfigurationException e) {
							throw new FunctionCallException(e);
						}
					}
					private String call(GregorianCalendar start_date, GregorianCalendar end_date) throws DatatypeConfigurationException
					{
						// Negative when end-date is earlier than start-date. The duration then
						// carries a leading minus.
						long difference = end_date.getTimeInMillis() - start_date.getTimeInMillis();
						return DatatypeFactory.newInstance()
							.newDuration(difference).toString();
					}
				},
				new AbstractExsltFunction(NS,"seconds")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING date-or-duration", 
						};
					}
					// The default is evaluated eagerly, so ExsltDatetime.dateTime() runs even when
					// an argument is given.
					public Object call(Context context, List args) throws FunctionCallException
					{
						// With no argument, the current date-time is used.
						String date_time = new StringArgument(this,args).getOptional(0, ExsltDatetime.dateTime());
						if (date_time != null)
							return call(date_time);
						else
							return "NaN";
					}
					// Only DatatypeConfigurationException is caught here; a string the factory
					// rejects leaves as the factory's own unchecked exception.
					private double call(String date_or_duration) throws FunctionCallException
					{
						try {
							// A leading "P" or "-P" marks a duration. Anything else is parsed as a
							// date-time.
							if (date_or_duration.startsWith("P") || date_or_duration.startsWith("-P"))
								return seconds(DatatypeFactory.newInstance().newDuration(date_or_duration));
							else
								return seconds(DatatypeFactory.newInstance().newXMLGregorianCalendar(date_or_duration).toGregorianCalendar());
						}
						catch (DatatypeConfigurationException e) {
							throw new FunctionCallException(e);
						}
						
					}
					// The truncation also goes toward zero before the epoch: -1500 ms gives -1.0.
					private double seconds(GregorianCalendar date) throws FunctionCallException
					{
						// The long division drops the fraction before widening to double, so 1500
						// ms gives 1.0, not 1.5.
						return date.getTimeInMillis() / 1000;
					}
					// P1M therefore counts 28 to 31 days of seconds depending on the month in
					// progress, so the same string can give different results at different times.
					private double seconds(Duration duration) throws FunctionCallException
					{
						// A duration with years or months has no fixed length, so it is measured
						// from the current instant.
						return duration.getTimeInMillis(new Date()) / 1000;
					}
				},
				new AbstractExsltFunction(NS,"duration")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"NUMBER seconds", 
						};
					}
					// As with seconds, the default is computed even when an argument is present,
					// and it is a whole number of seconds held as a double.
					public Object call(Context context, List args) throws FunctionCallException
					{
						// The default is the current time in whole seconds since the epoch.
						double defaultDate = Calendar.getInstance().getTimeInMillis() / 1000;
						return call( new NumberArgument(this,args).getOptional(0, defaultDate) );
					}
					// The cast truncates toward zero, so -90.7 becomes -90000 ms and a negative
					// duration. NaN casts to 0 and gives a zero-length duration.
					private String call(Double seconds) throws FunctionCallException
					{
						if (seconds != null)
							try {
								// Fractional seconds are cut off before the conversion: 90.7
								// becomes 90000 ms.
								long milliseconds = 1000L * ((long) ((double) seconds));
								// newDuration splits the milliseconds into calendar fields, so
								// 90000 gives a duration of 1 minute 30 seconds.
								return DatatypeFactory.newInstance().newDuration(milliseconds).toString();
							}
							catch (DatatypeConfigurationException e) {
								throw new FunctionCallException(e);
							}
						else
							return "NaN";
					}
				},
				new AbstractExsltFunction(NS,"parse-date")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING date-time", 
								"STRING pattern"
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						// Both arguments are required, and the pattern is read as a
						// SimpleDateFormat pattern.
						return call(
								new StringArgument(this,args).getRequired(0),
								new StringArgument(this,args).getRequired(1));
					}
					private String call(String dateTime,String pattern) throws FunctionCallException
					{
						try {
							// Built in the JVM's default time zone. That is also the zone
							// SimpleDateFormat parses in unless the pattern reads a zone, so the
							// offset in the result is the default zone's.
							GregorianCalendar javaDate = new GregorianCalendar();
							// Locale.ENGLISH makes month and day names in the pattern match
							// English text whatever the default locale is. Any parse or
							// configuration error is wrapped in FunctionCallException.
							javaDate.setTime( new SimpleDateFormat(pattern, Locale.ENGLISH).parse(dateTime) );
							// The calendar carries the parsed instant's milliseconds, so its XML
							// form has a three-digit fraction before the offset.
							XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(javaDate);
							// Drops the milliseconds.
							return xmlDate.toXMLFormat().replaceFirst("\\.\\d{3}", "");
						}
						catch (Exception e) {
							throw new FunctionCallException(e);
						}
					}
				},
				new AbstractExsltFunction(NS,"format-date")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{
								"STRING date-time", 
								"STRING pattern"
						};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						// Both strings go straight to ExsltDatetime.formatDate, which does the
						// parsing and formatting; nothing here wraps its errors.
						return ExsltDatetime.formatDate(
								new StringArgument(this,args).getRequired(0),
								new StringArgument(this,args).getRequired(1));
					}
				},
				new AbstractExsltFunction(NS, "date-time")
				{
					@Override
					public String[] getArguments()
					{
						return new String[]{};
					}
					public Object call(Context context, List args) throws FunctionCallException
					{
						// Any argument at all is rejected.
						if (!args.isEmpty())
							throw new ObjectArgument(this,args).newException("requires no arguments");
						
						return ExsltDatetime.dateTime();
					}
				},
				new AbstractDateFunction("date")
				{
					// In each pair below, call() and call(String) compute the same field and
					// differ only in where the date-time comes from.
					protected Object call() { return ExsltDatetime.date(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.date(date_time); }
				},
				new AbstractDateFunction("day-abbreviation")
				{
					protected Object call() { return ExsltDatetime.dayAbbreviation(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.dayAbbreviation(date_time); }
				},
				new AbstractDateFunction("day-in-month")
				{
					protected Object call() { return ExsltDatetime.dayInMonth(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.dayInMonth(date_time); }
				},
				new AbstractDateFunction("day-in-week")
				{
					protected Object call() { return ExsltDatetime.dayInWeek(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.dayInWeek(date_time); }
				},
				new AbstractDateFunction("day-in-year")
				{
					protected Object call() { return ExsltDatetime.dayInYear(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.dayInYear(date_time); }
				},
				new AbstractDateFunction("day-name")
				{
					protected Object call() { return ExsltDatetime.dayName(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.dayName(date_time); }
				},
				new AbstractDateFunction("day-of-week-in-month")
				{
					protected Object call() { return ExsltDatetime.dayOfWeekInMonth(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.dayOfWeekInMonth(date_time); }
				},
				new AbstractDateFunction("hour-in-day")
				{
					protected Object call() { return ExsltDatetime.hourInDay(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.hourInDay(date_time); }
				},
				new AbstractDateFunction("leap-year")
				{
					protected Object call() { return ExsltDatetime.leapYear(); }
					// The one-argument result becomes a Boolean by way of its string form, "true"
					// or "false", while the no-argument variant returns ExsltDatetime's value
					// unchanged.
					protected Object call(String date_time) throws ParseException { return Boolean.valueOf(String.valueOf(ExsltDatetime.leapYear(date_time))); }
				},
				new AbstractDateFunction("minute-in-hour")
				{
					protected Object call() { return ExsltDatetime.minuteInHour(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.minuteInHour(date_time); }
				},
				new AbstractDateFunction("month-abbreviation")
				{
					protected Object call() { return ExsltDatetime.monthAbbreviation(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.monthAbbreviation(date_time); }
				},
				new AbstractDateFunction("month-in-year")
				{
					protected Object call() { return ExsltDatetime.monthInYear(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.monthInYear(date_time); }
				},
				new AbstractDateFunction("month-name")
				{
					protected Object call() { return ExsltDatetime.monthName(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.monthName(date_time); }
				},
				new AbstractDateFunction("second-in-minute")
				{
					protected Object call() { return ExsltDatetime.secondInMinute(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.secondInMinute(date_time); }
				},
				new AbstractDateFunction("time")
				{
					protected Object call() { return ExsltDatetime.time(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.time(date_time); }
				},
				new AbstractDateFunction("week-in-year")
				{
					protected Object call() { return ExsltDatetime.weekInYear(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.weekInYear(date_time); }
				},
				new AbstractDateFunction("year")
				{
					protected Object call() { return ExsltDatetime.year(); }
					protected Object call(String date_time) throws ParseException { return ExsltDatetime.year(date_time); }
				}
		};
	}
	
	/**
	 * Date functions with one optional date-time. Without it, they work on the current date-time.
	 */
	private abstract class AbstractDateFunction extends AbstractExsltFunction
	{
		/**
		 * Every date function lives in NS, so only the local name varies.
		 */
		public AbstractDateFunction(String name)
		{
			super(NS,name);
		}
		public String[] getArguments()
		{
			// The brackets mark the single date-time argument as optional.
			return new String[]{"[STRING date-time]"};
		}
		protected abstract Object call();
		protected abstract Object call(String date_time) throws ParseException;
		/**
		 * ParseException can only come from the one-argument variant, so only that branch is
		 * wrapped.
		 */
		public Object call(Context context, List args) throws FunctionCallException
		{
			// An absent argument selects the no-argument variant.
			String date_time = new StringArgument(this,args).getOptional(0, null);
			if (date_time != null)
				try {
					return call(date_time);
				}
				catch (ParseException e) {
					// An unparsable date-time surfaces as FunctionCallException.
					throw new FunctionCallException(e);
				}
			else
				return call();
		}
	}
}
