/*
 * Writes a small tab-separated sample file and checks what PerformanceMonitorFileParser makes of
 * it. There should be one record per data row. Each record's interval should run from the previous
 * sample's time to its own. Values should be readable by the header's column names.
 */
package com.atlassian.util.log.analysis;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerformanceMonitorFileParserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void samplesChainIntoIntervalsAndAreReadByColumnName() throws Exception
    {
        final File tsv = folder.newFile("perfdata.tsv");
        // The header's cells after the first name the columns; each data row is a time followed by
        // one value per column.
        Files.write(tsv.toPath(), Arrays.asList(
                "\"(PDH-TSV 4.0)\"\t\"CPU\"\t\"Memory\"",
                "\"10/2/2006 10:00:00.000\"\t\"12\"\t\"100\"",
                "\"10/2/2006 10:00:15.000\"\t\"30\"\t\"200\"",
                "\"10/2/2006 10:00:30.000\"\t\"45\"\t\"300\""));

        final List<PerformanceMonitorLogRecord> records = new PerformanceMonitorFileParser(tsv.getPath()).getRecords();

        final DateTime first = new DateTime(2006, 10, 2, 10, 0, 0, 0);
        assertEquals(3, records.size());
        // The first sample has no earlier sample, so its interval is empty, starting and ending at
        // 10:00:00. Each later interval covers the 15 seconds since the previous sample.
        assertEquals(new Interval(first, first), records.get(0).getInterval());
        assertEquals(new Interval(first, first.plusSeconds(15)), records.get(1).getInterval());
        assertEquals(new Interval(first.plusSeconds(15), first.plusSeconds(30)), records.get(2).getInterval());
        assertEquals("30", records.get(1).get("CPU"));
        assertEquals("200", records.get(1).get("Memory"));
        // The count of 3 includes the time column along with CPU and Memory.
        assertEquals(3, records.get(1).getColumnCount());
    }
}
