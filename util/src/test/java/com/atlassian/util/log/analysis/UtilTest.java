/*
 * Checks that Util.getContainingInterval returns the period-long interval that holds a given
 * instant. Also checks that Util.toMillis converts a period of days, and that ValidPeriod refuses
 * a period that does not divide its unit.
 */
package com.atlassian.util.log.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.junit.Test;

public class UtilTest
{
    private static final DateTime AT = new DateTime(2006, 6, 27, 10, 37, 12, 345);

    private static Interval containing(String period, DateTime epoch)
    {
        return Util.getContainingInterval(AT, new Util.ValidPeriod(new Period(period)), epoch);
    }

    @Test
    public void containingIntervalHasThePeriodsLengthAndHoldsTheInstant()
    {
        // 10:37:12.345 falls in 10:30 to 10:45 for 15 minutes and in 10:00 to 11:00 for one hour;
        // with a null epoch the bounds fall on whole quarter hours and hours.
        assertEquals(new Interval(AT.withTime(10, 30, 0, 0), AT.withTime(10, 45, 0, 0)), containing("PT15M", null));
        assertEquals(new Interval(AT.withTime(10, 0, 0, 0), AT.withTime(11, 0, 0, 0)), containing("PT1H", null));
        final DateTime day = AT.withTimeAtStartOfDay();
        assertEquals(new Interval(day, day.plusDays(1)), containing("P1D", null));
        // With a June 1 epoch, three-day intervals start on June 1, 4 and so on up to 25, so June
        // 27 lies in June 25 to 28, which is day minus 2 to day plus 1.
        assertEquals(new Interval(day.minusDays(2), day.plusDays(1)), containing("P3D", new DateTime(2006, 6, 1, 0, 0, 0, 0)));
        // For a null epoch and for an epoch after the instant, only containment and the three-day
        // length are checked.
        for (DateTime epoch : new DateTime[] {null, new DateTime(2006, 7, 1, 0, 0, 0, 0)})
        {
            final Interval interval = containing("P3D", epoch);
            assertTrue(interval.toString(), interval.contains(AT));
            assertEquals(interval.getStart().plusDays(3), interval.getEnd());
        }
    }

    @Test
    public void periodOfManyDaysConvertsToItsMillis()
    {
        // 30 days is 2,592,000,000 ms, which is more than the int maximum of 2,147,483,647, so the
        // result must be computed as a long.
        assertEquals(30L * 24 * 60 * 60 * 1000, Util.toMillis(Period.days(30)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void periodThatDoesNotDivideItsUnitIsRefused()
    {
        // Seven minutes do not divide an hour's 60 evenly, so construction throws
        // IllegalArgumentException.
        new Util.ValidPeriod(new Period("PT7M"));
    }
}
