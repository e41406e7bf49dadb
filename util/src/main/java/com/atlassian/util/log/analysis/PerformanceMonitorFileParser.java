package com.atlassian.util.log.analysis;

import com.mindprod.csv.CSVReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Parses Atlassian Performance Monitor export files
 * Expects TAB separated files with Java SHORT 'M/d/yyyy HH:mm:ss' format - US locale
 */
class PerformanceMonitorFileParser implements LogSource<PerformanceMonitorLogRecord>
{
    /**
     * Prints the header, then each record with its index. records.get(0) throws if the file has no
     * data rows.
     */
    public static void main(String[] args)
    {
        PerformanceMonitorFileParser parser = new PerformanceMonitorFileParser("/mnt/sandbox/temp/customer/customer perfdata 20060629.tsv");
        List<PerformanceMonitorLogRecord> records = new ArrayList<PerformanceMonitorLogRecord>(parser.getRecords());
        System.out.println(records.get(0).getHeader().toString());
        for (int i = 0; i < records.size(); i++)
        {
            System.out.println(i + " " + records.get(i));

        }
    }

    private final List<PerformanceMonitorLogRecord> logRecords;

    PerformanceMonitorFileParser(String fileName)
    {
        // The 1000 is only an initial capacity.
        logRecords = new ArrayList<PerformanceMonitorLogRecord>(1000);
        //CHECKSTYLE:OFF This block can throw Exception so we catch Exception and mutate to RuntimeException
        CSVReader csvReader = null;
        try
        {
            // Fields are tab separated and quoted with '"'.
            csvReader = new CSVReader(new InputStreamReader(new SmartFileInputStream(fileName)), '\t', '"', true, true);
            // The first line is the header. Its first column names the timestamp column.
            Header header = new Header(csvReader.getAllFieldsInLine());
            csvReader.skipToNextLine();
            // A null begin gives the first record a zero-length interval.
            DateTime begin = null;
            try
            {
                String[] fields;
                // The loop ends on either a null line or an EOFException. Both count as the end of
                // the file.
                while ((fields = csvReader.getAllFieldsInLine()) != null)
                {
                    PerformanceMonitorLogRecord record = new PerformanceMonitorLogRecord(header, fields, begin);
                    logRecords.add(record);
                    // Each record's interval runs from the previous sample's time to its own.
                    begin = record.getInterval().getEnd();
                    csvReader.skipToNextLine();
                }
            }
            catch (EOFException ignored)
            { }
            //CHECKSTYLE:ON
        }
        catch (RuntimeException e)
        {
            // Unchecked exceptions pass through unchanged so they are not wrapped twice. Checked
            // ones are wrapped below.
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            // csvReader is still null if opening the file failed. A failure to close is printed,
            // not thrown, so it cannot hide an earlier exception.
            if (csvReader != null)
            {
                try
                {
                    csvReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<PerformanceMonitorLogRecord> getRecords()
    {
        // A read-only view. Callers cannot change the parsed records.
        return Collections.unmodifiableList(logRecords);
    }

    /**
     * @throws UnsupportedOperationException always.
     */
    public void getRecords(Timestamp timestamp)
    {
        throw new UnsupportedOperationException("implement me");
    }
}
