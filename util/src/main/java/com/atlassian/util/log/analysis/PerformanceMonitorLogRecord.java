/*
 * Holds one row of a performance-monitor export as a time interval plus column values. The first
 * field is the sample timestamp, parsed as the interval's end. The start comes from the caller, or
 * equals the end when none is given, so a record without a predecessor has zero duration. The
 * remaining fields become columns 1 and up, reachable by index or by the header's column name.
 * Column 0 reports the interval start rather than the raw timestamp.
 */
package com.atlassian.util.log.analysis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.ReadableInstant;

/**
 * Represents an individual line/record of data from Atlassian Performance Monitor export files
 */
class PerformanceMonitorLogRecord implements LogRecord
{
    private final Header header;
    private final Interval interval;
    private final List<String> columnData;

    PerformanceMonitorLogRecord(Header header, String[] allFields, ReadableInstant start)
    {
        this.header = header;
        // getInstant ignores its input's first character, and the sample time starts with its month
        ReadableInstant end = Util.getInstant(' ' + allFields[0], new SimpleDateFormat("M/d/yyyy HH:mm:ss"));
        // Joda's Interval rejects a start later than the end, so a given start must not follow
        // this row's timestamp.
        start = (start == null ? end : start);
        interval = new Interval(start, end);
        List<String> columnData = new ArrayList<String>(allFields.length - 1);
        // Interning lets rows with repeated values share one String instance.
        for (int i = 1; i < allFields.length; i++) columnData.add(allFields[i].intern());
        this.columnData = Collections.unmodifiableList(columnData);
    }

    public String get(int columnIndex)
    {
        // For a row built with an explicit start, get(0) returns that start, not the timestamp
        // parsed from this row's first field.
        if (columnIndex == 0)
            return interval.getStart().toString();

        return columnData.get(columnIndex - 1);
    }

    public String get(String columnName)
    {
        return get(header.getColumnNo(columnName));
    }

    public int getColumnCount()
    {
        return columnData.size() + 1;
    }

    public DateTime getStartTime()
    {
        return interval.getStart();
    }

    public Interval getInterval()
    {
        return interval;
    }

    public Header getHeader()
    {
        return header;
    }

    @Override
    public String toString()
    {
        StringBuffer b = new StringBuffer("PerfMon: ");
        b.append(getStartTime());
        b.append('\t');
        b.append(interval.toDuration().toPeriod());
        int i = 1;
        for (String data : columnData)
        {
            b.append("\n\t");
            // Names are looked up from index 1 so they line up with the column numbers that
            // get(int) uses for the same values.
            b.append(header.getColumnName(i++));
            b.append("\t");
            b.append(data);
        }
        return b.toString();
    }
}
