/*
 * Writes access log statistics as CSV. start emits an eight-column header row, output appends one
 * row per statistic, and end closes the CSV writer. Calls must come in that order, because output
 * opens each row with a newline rather than ending the previous one.
 */
package com.atlassian.util.log.analysis;

import com.mindprod.csv.CSVWriter;

import java.io.Writer;

public class AccessLogStatisticCSVWriter implements StatisticSink<AccessLogRecord, AccessLogStatistic>
{
    private final CSVWriter writer;

    AccessLogStatisticCSVWriter(Writer writer)
    {
        this.writer = new CSVWriter(writer);
    }

    public void start()
    {
        write("start");
        write("end");
        write("url");
        write("clicks");
        write("avg");
        write("min");
        write("max");
        write("errors");
    }

    public void output(AccessLogStatistic statistic)
    {
        writer.nl();
        write(Util.format(statistic.getInterval().getStart()));
        write(Util.format(statistic.getInterval().getEnd()));
        write(statistic.getURL());
        write(statistic.getClickCount());
        // Dividing by 1000f turns whole numbers into fractions, so 2500 becomes 2.5.
        write(statistic.getAverage() / 1000f);
        write(statistic.getMin() / 1000f);
        write(statistic.getMax() / 1000f);
        write(statistic.getErrors());
    }

    public void end()
    {
        writer.close();
    }

    /**
     * A null value becomes an empty cell. Arguments whose static type is String bind to the String
     * overload instead.
     */
    private void write(Object obj)
    {
        String str;
        if (obj == null)
            str = "";
        else if (obj instanceof String)
            str = (String) obj;
        else
            str = obj.toString();
        writer.put(str);
    }

    private void write(String str)
    {
        writer.put(str);
    }
}
