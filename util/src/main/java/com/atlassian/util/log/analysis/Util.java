/*
 * Shared helpers for the log-analysis code: blank checks, ISO timestamp formatting, timestamp
 * parsing that skips a leading character, period-to-millisecond conversion, and bucketing of
 * instants into period-sized intervals. ValidPeriod accepts only periods whose nonzero hour,
 * minute, second and millisecond fields each divide evenly into the next larger unit. That lets
 * getRelativePeriodStart round each field down independently. getContainingInterval adds the
 * period to that rounded start to form the bucket.
 */
package com.atlassian.util.log.analysis;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.ReadableInstant;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

final class Util
{
    private static final DateTimeFormatter formatter = ISODateTimeFormat.dateHourMinuteSecondMillis();

    static final class Multipliers
    {
        static final int SECONDS = 1000;
        static final int MINUTES = 60 * SECONDS;
        static final int HOURS = 60 * MINUTES;
        static final int DAYS = 24 * HOURS;
    }

    static boolean isBlank(CharSequence chr)
    {
        if (chr == null) return true;
        return StringUtils.isBlank(chr.toString());
    }

    static final String format(ReadableInstant instant)
    {
        return formatter.print(instant);
    }

    /**
     * Attempt to parse long date form from string. Ignores first character of the input data.
     *
     * @param input Input string.
     * @param dateFormat Date format with which to parse.
     * @return An ReadableInstant corresponding to the provided input.
     */
    static ReadableInstant getInstant(String input, DateFormat dateFormat)
    {
        try
        {
            // An empty input makes substring throw, and a ParseException is rethrown unchecked, so
            // callers see parse failures as RuntimeException.
            final Date date = dateFormat.parse(input.substring(1));
            return new DateTime(date.getTime());
        }
        catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
    }

    static Interval getContainingInterval(final DateTime instant, final ValidPeriod period, DateTime epoch)
    {
        // For a 15-minute period and an instant at 08:37:12.500, millis and seconds clear to 0,
        // minutes round from 37 down to 30, hours stay 8, and no day shift applies, giving
        // 08:30:00.000 to 08:45:00.000.
        DateTime startTime = period.getRelativePeriodStart(instant, epoch);
        return new Interval(startTime, startTime.plus(period.getPeriod()));
    }

    /**
     * Converts a period to whole milliseconds.
     *
     * @param period Period
     * @return the number of milliseconds in a period.
     */
    static long toMillis(final Period period)
    {
        // Weeks, months and years fields are ignored and a day counts as exactly 24 hours; the
        // long casts keep large field products from overflowing int.
        return period.getMillis() + ((long) period.getSeconds() * Multipliers.SECONDS) + ((long) period.getMinutes() * Multipliers.MINUTES) + ((long) period.getHours() * Multipliers.HOURS) + ((long) period.getDays() * Multipliers.DAYS);
    }

    static void validateDividesEvenly(DurationFieldType type, final int mod, final int value)
    {
        if (value == 0) return;
        // For minutes, 15 passes since 60 % 15 is 0, while 7 fails with remainder 4 and 90 fails
        // with remainder 60; a zero field is accepted above as unused.
        int remainder = mod % value;
        if (remainder != 0)
        {
            throw new IllegalArgumentException(value + " is an illegal value for DurationFieldType: " + type + " as it doesn't divide evenly into " + mod);
        }
    }

    static void validateHours(final int value)
    {
        validateDividesEvenly(DurationFieldType.hours(), 24, value);
    }

    static void validateMinutes(final int value)
    {
        validateDividesEvenly(DurationFieldType.minutes(), 60, value);
    }

    static void validateSeconds(final int value)
    {
        validateDividesEvenly(DurationFieldType.seconds(), 60, value);
    }

    static void validateMillis(final int value)
    {
        validateDividesEvenly(DurationFieldType.millis(), 1000, value);
    }

    static class ValidPeriod
    {
        private final Period period;

        ValidPeriod(final Period period)
        {
            this.period = period;
            // The days field is not checked, so any whole number of days is accepted.
            validateHours(period.getHours());
            validateMinutes(period.getMinutes());
            validateSeconds(period.getSeconds());
            validateMillis(period.getMillis());
        }

        public Period getPeriod()
        {
            return period;
        }

        public DateTime getRelativePeriodStart(DateTime date, ReadableInstant epoch)
        {
            // Fields are rounded from smallest to largest; each call passes the sum of the larger
            // units so setTo knows whether any larger unit exists.
            date = date.millisOfSecond().setCopy(setTo(date.getMillisOfSecond(), period.getMillis(), period.getSeconds() + period.getMinutes() + period.getHours() + period.getDays()));
            date = date.secondOfMinute().setCopy(setTo(date.getSecondOfMinute(), period.getSeconds(), period.getMinutes() + period.getHours() + period.getDays()));
            date = date.minuteOfHour().setCopy(setTo(date.getMinuteOfHour(), period.getMinutes(), period.getHours() + period.getDays()));
            date = date.hourOfDay().setCopy(setTo(date.getHourOfDay(), period.getHours(), period.getDays()));

            // Lastly, we adjust the days to fit into buckets that fall between the epocke and
            // the current date
            int daysSinceStartOfEpoch = new Period(epoch, date, PeriodType.days()).getDays();

            // Moving back by the floor remainder snaps the date to the start of its day bucket,
            // e.g. a 3-day period 7 days after the epoch steps back 1 day; with no days field the
            // shift is 0.
            int dayAdjustment = 0 - modulo(daysSinceStartOfEpoch, period.getDays());
            date = date.dayOfYear().addToCopy(dayAdjustment);
            return date;
        }
        
        /**
         * A field that the period has no unit of is cleared when the period has a larger unit, else kept.
         */
        private static int setTo(int value, int reference, int larger)
        {
            if (reference == 0) return larger == 0 ? value : reference;
            return value - modulo(value, reference);
        }

        /**
         * We allow zero modulo's to divide to zero.
         */
        private static int modulo(int value, final int mod)
        {
            if (mod == 0) return 0;
            // floorMod keeps the result non-negative for negative values, so dates before the
            // epoch still step back, e.g. -1 with a 3-day period gives 2.
            return Math.floorMod(value, mod);
        }
    }
}
