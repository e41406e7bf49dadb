package com.atlassian.util.log.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.joda.time.Interval;
import org.joda.time.ReadableInstant;

/**
 * Keeps log records sorted by interval start and finds which of them lie near a given instant or
 * span. addAll re-sorts the whole list after each batch, and getOverlapping relies on that order
 * to stop scanning early.
 */
public class LogRecordCollection<T extends LogRecord>
{
    static final int MIN_RECORDABLE_MILLIS = 15; // we assume a log entry has been logged at x and therefore lasted from x-MIN_RECORDABLE_MILLIS to x.

    private final List<T> records = new ArrayList<T>();

    LogRecordCollection() {}

    LogRecordCollection(Collection<? extends T> records)
    {
        addAll(records);
    }

    void addAll(Collection<? extends T> records)
    {
        this.records.addAll(records);
        // Sorting after every batch keeps the list ordered by start whatever order the records are
        // added in.
        Collections.sort(this.records, new LogRecord.StartComparator());
    }

    List<T> getOverlapping(ReadableInstant startTime)
    {
        return getOverlapping(startTime, null);
    }

    List<T> getOverlapping(ReadableInstant startTime, ReadableInstant end)
    {
        final ReadableInstant endTime = end == null ? startTime : end;
        // The window is widened by 15 ms on each side, so a query at 1000 ms with no end covers
        // 985 to 1015 ms.
        final Interval interval = new Interval(startTime.getMillis() - MIN_RECORDABLE_MILLIS, endTime.getMillis() + MIN_RECORDABLE_MILLIS);
        final List<T> result = new ArrayList<T>();
        for (T record : records)
        {
            final Interval otherInterval = record.getInterval();
            // Records that overlap the window and records that touch it exactly at an edge are
            // both included.
            if (interval.overlaps(otherInterval) || interval.abuts(otherInterval)) result.add(record);
            // Because records are sorted by start, once one starts after the window's end no later
            // record can match.
            if (record.getInterval().getStart().isAfter(interval.getEnd())) break;
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "LogRecordCollection: " + records.size() + " entries from: " + getEarliest() + " to: " + getLatest() + '\n' + records.toString();
    }

    T getEarliest()
    {
        // The earliest record is the one with the earliest start, which is the first element; an
        // empty collection gives null.
        if (records.size() == 0) return null;
        return records.get(0);
    }

    T getLatest()
    {
        // Ends are not sorted, so every record is scanned. On equal ends the first one found wins,
        // and an empty collection gives null.
        T result = null;
        for (T record : records)
        {
            if (result == null || record.getInterval().getEnd().isAfter(result.getInterval().getEnd()))
            {
                result = record;
            }
        }
        return result;
    }


    public int size()
    {
        return records.size();
    }
}
