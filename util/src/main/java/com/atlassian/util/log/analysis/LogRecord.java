/*
 * Common shape of a log record: anything with a time interval. It also provides comparators for
 * sorting records by interval start or by interval length.
 */
package com.atlassian.util.log.analysis;

import java.util.Comparator;

import org.joda.time.Interval;

public interface LogRecord
{
    Interval getInterval();

    /** Orders records by the start of their interval. */
    static class StartComparator<T extends LogRecord> implements Comparator<T>
    {
        public int compare(LogRecord event1, LogRecord event2)
        {
          return event1.getInterval().getStart().compareTo(event2.getInterval().getStart());
        }
    }

    /**
     * Sorts shorter intervals first; records of equal length compare as 0.
     */
    static class DurationComparator implements Comparator<LogRecord>
    {
        public int compare(LogRecord record1, LogRecord record2)
        {
            return record1.getInterval().toDuration().compareTo(record2.getInterval().toDuration());
        }
    }
}
