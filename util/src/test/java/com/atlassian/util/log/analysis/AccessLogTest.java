/*
 * Drives the access-log analysis over a log file in a temporary folder. It checks the report that
 * folds URLs, filtering by time window, ordering by duration, per-period statistics, and the CSV
 * statistics report.
 */
package com.atlassian.util.log.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AccessLogTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File log;

    @Before
    public void writeLog() throws Exception
    {
        log = new File(folder.getRoot(), "access_log.2006-06-27");
        // The lines are written out of time order (10:40 first), and only the 10:20 line has
        // status 500. The second-to-last field is the duration in seconds.
        Files.write(log.toPath(), Arrays.asList(
                "10.0.0.3 - - [27/Jun/2006:10:40:00 +0000] \"GET /secure/Dashboard.jspa HTTP/1.1\" 200 512 1.000 s3",
                "10.0.0.1 - - [27/Jun/2006:10:15:01 +0000] \"GET /browse/ABC-1 HTTP/1.1\" 200 512 0.400 s1",
                "10.0.0.2 - - [27/Jun/2006:10:20:00 +0000] \"GET /browse/XYZ-22?page=2 HTTP/1.1\" 500 512 0.200 s2"));
    }

    @Test
    public void reportFoldsUrlsWithTheShippedTransformation()
    {
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            Main.getReport(log.getPath());
        }
        finally
        {
            System.setOut(out);
        }
        final String report = buffer.toString();
        // Both /browse lines fold to /browse/ISSUE-KEY, giving 2 clicks, an average of (400 + 200)
        // / 2 = 300 ms, a minimum of 200, a maximum of 400 and 1 error.
        assertTrue(report, report.contains("\t/browse/ISSUE-KEY\t2\t300\t200\t400\t1"));
        assertTrue(report, report.contains("\t/secure/Dashboard.jspa\t1\t1000\t1000\t1000\t0"));
        // Exactly two lines, one per folded URL.
        assertEquals(report, 2, report.split("\n").length);
    }

    @Test
    public void overlappingRecordsAreThoseInTheWindow()
    {
        // The window 10:19 to 10:21 holds only the 10:20:00 record.
        final Collection<LogRecord> records = Main.getOverlappingRecords(log.getPath(),
                new DateTime(2006, 6, 27, 10, 19, 0, 0), new DateTime(2006, 6, 27, 10, 21, 0, 0));
        assertEquals(1, records.size());
        assertEquals("/browse/XYZ-22?page=2", ((AccessLogRecord) records.iterator().next()).getRequestUrl());
    }

    @Test
    public void reportByDurationOrdersRecordsByDuration() throws Exception
    {
        // The appended line ties ABC-1 at 0.400 s, so the expected order is 0.2, 0.4, 0.4, 1.0
        // seconds, with ABC-1 before ABC-7.
        Files.write(log.toPath(), Arrays.asList(
                "10.0.0.4 - - [27/Jun/2006:10:21:00 +0000] \"GET /browse/ABC-7 HTTP/1.1\" 200 512 0.400 s4"), StandardOpenOption.APPEND);
        final List<String> urls = new ArrayList<String>();
        for (AccessLogRecord record : Main.getReportByDuration(log.getPath()))
        {
            urls.add(record.getRequestUrl());
        }
        assertEquals(Arrays.asList("/browse/XYZ-22?page=2", "/browse/ABC-1", "/browse/ABC-7", "/secure/Dashboard.jspa"), urls);
    }

    @Test
    public void statisticCountsTheRecordsAddedAfterItWasRead()
    {
        // A statistic for the 15-minute interval from 10:15, under the folded URL; its counts
        // change with each add call.
        final AccessLogStatistic statistic = new AccessLogStatistic(
                new Interval(new DateTime(2006, 6, 27, 10, 15, 0, 0), Period.minutes(15)), "/browse/ISSUE-KEY");
        statistic.add(new AccessLogRecord("10.0.0.1 - - [27/Jun/2006:10:15:01 +0000] \"GET /browse/ABC-1 HTTP/1.1\" 200 512 0.400 s1"));
        assertEquals(1, statistic.getClickCount());
        statistic.add(new AccessLogRecord("10.0.0.2 - - [27/Jun/2006:10:20:00 +0000] \"GET /browse/XYZ-22 HTTP/1.1\" 500 512 0.200 s2"));
        // The record with status 500 is counted as an error and also as a click.
        assertEquals(1, statistic.getErrors());
        assertEquals(2, statistic.getClickCount());
    }

    @Test
    public void statisticsReportWritesTheFilteredStatisticsPerPeriod() throws Exception
    {
        final File csv = new File(folder.getRoot(), "report.csv");
        // Reads every log in the folder, folds URLs with the classpath transform file, and groups
        // the records into 15-minute periods.
        AccessLogStatisticsReport.main(folder.getRoot().getPath(),
                "-output", csv.getPath(),
                "-transform", new File(Main.class.getResource("jira-access-log.xml").toURI()).getPath(),
                "-p", "PT15M");
        // Durations are in seconds here. The 10:15 to 10:30 row holds both browse records, and the
        // 10:30 to 10:45 row holds the 10:40 dashboard record.
        assertEquals(Arrays.asList(
                "start,end,url,clicks,avg,min,max,errors",
                "2006-06-27T10:15:00.000,2006-06-27T10:30:00.000,/browse/ISSUE-KEY,2,0.3,0.2,0.4,1",
                "2006-06-27T10:30:00.000,2006-06-27T10:45:00.000,/secure/Dashboard.jspa,1,1.0,1.0,1.0,0"),
                Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8));
    }
}
