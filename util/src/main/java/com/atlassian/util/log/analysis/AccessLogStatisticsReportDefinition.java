/*
 * Report definition for access logs: it lists the log sources to read and maps each record to the
 * statistic it contributes to. srcDir, period and the start date are kept by the base definition.
 */
package com.atlassian.util.log.analysis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class AccessLogStatisticsReportDefinition extends SimpleReportDefinition<AccessLogRecord, AccessLogStatistic>
{
    private final StringTransformer transformer;

    AccessLogStatisticsReportDefinition(String srcDir, StringTransformer transformer)
    {
        this(srcDir, transformer, null, null);
    }

    AccessLogStatisticsReportDefinition(String srcDir, StringTransformer transformer, Period period)
    {
        this(srcDir, transformer, period, null);
    }

    AccessLogStatisticsReportDefinition(String srcDir, StringTransformer transformer, Period period, DateTime startDate)
    {
        super(srcDir, period, startDate);
        this.transformer = transformer;
    }

    public Collection<? extends LogSource<AccessLogRecord>> getLogSources()
    {
        final File dir = new File(srcDir);
        final Collection<AccessLogFileParser> result = new ArrayList<AccessLogFileParser>();
        // A path that is not a directory, including one that does not exist, is treated as a
        // single log file. A directory yields one parser per entry, with no filtering by name or
        // type.
        if (!dir.isDirectory())
        {
            result.add(new AccessLogFileParser(dir));
        }
        else
        {
            for (File file : dir.listFiles())
            {
                result.add(new AccessLogFileParser(file));
            }
        }
        return result;
    }

    public AccessLogStatistic create(AccessLogRecord record)
    {
        // The key is the period-sized interval containing the record's start plus the transformed
        // URL. Raw URLs that transform to the same string therefore share one URL value.
        return new AccessLogStatistic(
                Util.getContainingInterval(record.getStartTime(), period, getStartDate()),
                transformer.transform(record.getRequestUrl()));
    }
}
