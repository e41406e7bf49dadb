/*
 * Aggregates access log records for one URL within one time interval, adding an error count to
 * what the Statistic base keeps. create supplies an AccessLogCalculator whose add and invalidate
 * update the error count under the same write lock as the base totals. getErrors reads the count
 * back through the inherited calculator field. Equality, hashing and ordering extend the base
 * versions with the URL.
 */
package com.atlassian.util.log.analysis;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.joda.time.Interval;

public class AccessLogStatistic extends Statistic<AccessLogRecord>
{
    private final String url;

    AccessLogStatistic(Interval time, String url)
    {
        super(time);
        this.url = url;
        // A null URL is rejected with NullPointerException, since equals, hashCode and compareTo
        // all dereference it.
        if (url == null) throw new NullPointerException("AccessLogStatistic cannot have a null URL");
    }

    @Override
    protected AccessLogCalculator create()
    {
        return new AccessLogCalculator();
    }

    public String getURL()
    {
        return url;
    }

    public int getErrors()
    {
        // Relies on the inherited calculator field holding the AccessLogCalculator returned by
        // create; any other calculator type makes this cast fail.
        return ((AccessLogCalculator) calculator).getErrors();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!super.equals(obj)) return false;
        return url.equals(((AccessLogStatistic) obj).url);
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder()
            .append(super.hashCode())
            .append(url)
            .toHashCode();
    }

    public int compareTo(Statistic<AccessLogRecord> o)
    {
        // Ties on the base ordering are broken by URL, so statistics that compare equal in the
        // base sort alphabetically by URL.
        int result = super.compareTo(o);
        if (result != 0) return result;
        return url.compareTo(((AccessLogStatistic) o).url);
    }

    @Override
    public String toString()
    {
        return Util.format(getInterval().getStart()) + '\t' +
                Util.format(getInterval().getEnd()) + '\t' +
                url + '\t' +
                getClickCount() + '\t' +
                getAverage() + '\t' +
                getMin() + '\t' +
                getMax() + '\t' +
                getErrors();
    }

    protected class AccessLogCalculator extends Calculator
    {
        private int errors;

        protected AccessLogCalculator() {}

        protected void add(AccessLogRecord record)
        {
            writeLock().lock();
            try
            {
                // The base totals and the error count both change while the write lock is held, so
                // no other lock holder sees one updated without the other.
                super.add(record);
                if (record.isError()) errors++;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        protected void invalidate()
        {
            writeLock().lock();
            try
            {
                // Errors are reset together with the base state, so counting starts again from
                // zero.
                super.invalidate();
                errors = 0;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        int getErrors() {
            writeLock().lock();
            try
            {
                checkValid();
                return errors;
            }
            finally
            {
                writeLock().unlock();
            }
        }
    }
}
