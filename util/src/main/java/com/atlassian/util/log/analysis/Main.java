/*
 * Reads an access log file through AccessLogFileParser and either prints the records that overlap
 * a time window or builds reports from them. main fixes a window and prints each overlapping
 * record through getOverlappingRecords, whose two-argument form widens a single moment into a
 * window. getReport feeds the file into a StatisticsReport, together with a transformer loaded
 * from an XML properties file on the classpath, and prints each generated statistic.
 * getReportByDuration returns the records sorted by duration.
 */
package com.atlassian.util.log.analysis;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Utility class that parses tomcat access logs and prints out the records
 * overlapping a given time window.
 */
public class Main
{

    public static void main(String[] args) throws Exception
    {
        final DateTime startTime = new DateTime(2006, 8, 25, 8, 10, 0, 0);
        // The window spans ten seconds from the start instant.
        final DateTime endTime = startTime.plus(Period.seconds(10));
        final String src = "/home/user/tmp/customer/access-logs/access_log.2006-08-25";

        final Collection<? extends LogRecord> records = getOverlappingRecords(src, startTime, endTime);
        for (final LogRecord record : records)
        {
            System.out.println(record);
        }
    }

    //CHECKSTYLE:OFF Looks up the location of the transformation file on the classpath
    static void getReport(final String FILE)
    {
        // The resource must exist on the classpath and resolve to a file: URL, since
        // getTransformer turns it into a java.io.File path.
        StringTransformer transformer = getTransformer("jira-access-log.xml");

        StatisticsReport<AccessLogRecord, AccessLogStatistic> report;
        report = new StatisticsReport<AccessLogRecord, AccessLogStatistic>(new AccessLogStatisticsReportDefinition(FILE, transformer));

        final SortedSet<AccessLogStatistic> stats = report.generate();
        for (final Statistic<AccessLogRecord> statistic : stats)
        {
            System.out.println(statistic);
        }
    }
    //CHECKSTYLE:ON

    static SortedSet<AccessLogRecord> getReportByDuration(final String FILE)
    {
        LogSource<AccessLogRecord> tomcatSource = new AccessLogFileParser(FILE);

        final Comparator<LogRecord> byDuration = new LogRecord.DurationComparator();
        // Records with equal durations fall back to their natural order, because a TreeSet treats
        // a zero comparison as a duplicate and would keep only one of them.
        SortedSet<AccessLogRecord> collection = new TreeSet<AccessLogRecord>(new Comparator<AccessLogRecord>()
        {
            public int compare(AccessLogRecord record1, AccessLogRecord record2)
            {
                final int result = byDuration.compare(record1, record2);
                return result != 0 ? result : record1.compareTo(record2);
            }
        });
        collection.addAll(tomcatSource.getRecords());
        return collection;
    }

    private static StringTransformer getTransformer(String properties)
    {
        //CHECKSTYLE:OFF
        String propertiesFileName = new java.io.File(java.net.URI.create(com.atlassian.util.log.analysis.Main.class.getResource(properties).toString())).getPath();
        //CHECKSTYLE:ON
        return new PropertiesStringTransformer(propertiesFileName);
    }

    static Collection<LogRecord> getOverlappingRecords(final String FILE, DateTime momentFrom)
    {
        // Here we take 2 seconds.
        return getOverlappingRecords(FILE, momentFrom, momentFrom.plus(Period.seconds(2)));
    }

    static Collection<LogRecord> getOverlappingRecords(final String FILE, DateTime momentFrom, DateTime momentTo)
    {
        LogSource<AccessLogRecord> tomcatSource = new AccessLogFileParser(FILE);

        LogRecordCollection<LogRecord> collection = new LogRecordCollection<LogRecord>();
        collection.addAll(tomcatSource.getRecords());
        return collection.getOverlapping(momentFrom, momentTo);
    }

}
