package com.atlassian.util.log.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.joda.time.Interval;

/**
 * Descendants should define how to calculate the statistic. More than likely a particular type of
 * {@link Calculator} implementation.
 * This class is safe for concurrent operations.
 * 
 * @param <T> The source LogRecord
 */
abstract class Statistic<T extends LogRecord> implements Comparable<Statistic<T>>
{
    /**
     * Equality, hashing and ordering use only the interval. Two statistics over the same interval
     * are equal whatever records they hold.
     */
    private final Interval interval;
    /**
     * Set by a field initializer, so create() runs before any subclass constructor body. Overrides
     * must not depend on subclass fields.
     */
    protected final Statistic<T>.Calculator calculator = create();
    final Collection<T> records = Collections.synchronizedList(new ArrayList<T>());

    interface Factory
    {
        <R extends LogRecord> Statistic<R> get(R record);
    }

    protected Statistic(Interval interval)
    {
        this.interval = interval;
    }

    /**
     * Override this if additional metric calculators are required.
     *
     * @return A Calculator.
     */
    protected Statistic<T>.Calculator create()
    {
        return new Calculator();
    }

    public void add(T record)
    {
        // Only the record's start must lie in the interval. Joda includes the start and excludes
        // the end, so 10:15 to 10:30 accepts 10:15:00 but not 10:30:00.
        if (!interval.contains(record.getInterval().getStart())) throw new IllegalArgumentException(record + " is not contained in Interval: " + interval);
        calculator.writeLock().lock();
        try
        {
            // Clears the cached totals. The next read recomputes them over all records.
            calculator.invalidate();
            records.add(record);
        }
        finally
        {
            calculator.writeLock().unlock();
        }
    }

    public void addAll(Collection<T> records)
    {
        // The write lock is reentrant, so each add can lock it again. Other threads see none or
        // all of the batch. The parameter hides the records field.
        calculator.writeLock().lock();
        try
        {
            for (T record : records) add(record);
        }
        finally
        {
            calculator.writeLock().unlock();
        }
    }

    public int getClickCount()
    {
        return calculator.getCount();
    }

    public long getAverage()
    {
        return calculator.getAverage();
    }

    public long getMin()
    {
        return calculator.getMin();
    }


    public long getMax()
    {
        return calculator.getMax();
    }

    /**
     * Return the interval contained by the object.
     *
     * @return A Interval.
     */
    protected Interval getInterval()
    {
        return interval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (this == obj) return true;
        return interval.equals(((Statistic<?>) obj).interval);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        return interval.hashCode();
    }

    /**
     * Natural ordering comparison based on the start time of Statistic intervals.
     * 
     * {@inheritDoc} 
     */
    public int compareTo(Statistic<T> o)
    {
        // Statistics sharing a start compare as equal, so a sorted set keeps only one of them.
        return interval.getStart().compareTo(o.interval.getStart());
    }

    /**
     * Thread safe calculator of global statistics.
     */
    protected class Calculator implements ReadWriteLock
    {
        /**
         * Every getter takes the write lock, not the read lock, because checkValid may recompute
         * and change the fields.
         */
        private final ReadWriteLock lock = new ReentrantReadWriteLock();
        private long sum;
        private int count;
        private long max;
        /**
         * Starts at Long.MAX_VALUE so the first record always sets it. With no records, min stays
         * Long.MAX_VALUE and max stays 0.
         */
        private long min = Long.MAX_VALUE;
        private boolean valid;

        /**
         * @return The average of how long it took to execute the each of the statistics.
         */
        long getAverage()
        {
            writeLock().lock();
            try
            {
                checkValid();
                // Integer division truncates. Durations of 400 and 200 average 300. With no
                // records, count is 0 and this throws ArithmeticException.
                return sum / count;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        /**
         * @return The minimum value of how long it took to execute the each of the statistics.
         */
        long getMin()
        {
            writeLock().lock();
            try
            {
                checkValid();
                return min;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        /**
         * @return The maximum value of how long it took to execute the each of the statistics.
         */
        long getMax()
        {
            writeLock().lock();
            try
            {
                checkValid();
                return max;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        int getCount()
        {
            writeLock().lock();
            try
            {
                checkValid();
                return count;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        final void compute()
        {
            writeLock().lock();
            try
            {
                if (valid) return;
                // Calls Calculator.add, which sums durations, not Statistic.add.
                for (T record : records) add(record);
                valid = true;
            }
            finally
            {
                writeLock().unlock();
            }

        }

        protected void add(T record)
        {
            // Duration in milliseconds. A record of 0.400 s counts 400.
            long stat = record.getInterval().toDurationMillis();
            sum += stat;
            count++;
            min = Math.min(min, stat);
            max = Math.max(max, stat);
        }

        /**
         * Invalidate the state, so that the next time data is asked for it will be
         * recalculated
         */
        protected void invalidate()
        {
            // Totals must return to their starting values here, because compute adds to them
            // rather than assigning.
            writeLock().lock();
            try
            {
                valid = false;
                max = 0;
                min = Long.MAX_VALUE;
                count = 0;
                sum = 0;
            }
            finally
            {
                writeLock().unlock();
            }
        }

        /**
         * Callers must hold the write lock, since compute writes the totals.
         */
        void checkValid()
        {
            if (!valid) compute();
        }

        public Lock readLock()
        {
            return lock.readLock();
        }

        public Lock writeLock()
        {
            return lock.writeLock();
        }
    }

    /**
     * Orders by interval length, not by start.
     */
    static class DurationComparator implements Comparator<Statistic>
    {

        public int compare(Statistic o1, Statistic o2)
        {
            return o1.getInterval().toDuration().compareTo(o2.getInterval().toDuration());
        }
    }
}
