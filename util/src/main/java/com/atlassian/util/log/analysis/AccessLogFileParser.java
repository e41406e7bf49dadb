package com.atlassian.util.log.analysis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Parses one access log file lazily, on the first call to getRecords.
 */
class AccessLogFileParser implements LogSource<AccessLogRecord>
{
    public static void main(String args[])
    {
        AccessLogFileParser parser = new AccessLogFileParser("/tmp/logs/access_log.2006-06-27");
        List<AccessLogRecord> accessRecords = new ArrayList<AccessLogRecord>(parser.getRecords());
        // The sort is ascending by duration, so the loop prints the 500 slowest requests, with the
        // slowest last.
        Collections.sort(accessRecords, new LogRecord.DurationComparator());
        // Math.max keeps the start index at 0 when there are fewer than 500 records.
        for (int i = Math.max(0, accessRecords.size() - 500); i < accessRecords.size(); i++)
        {
            System.out.println(accessRecords.get(i));            
        }
    }

    private final List<AccessLogRecord> accessRecords = new ArrayList<AccessLogRecord>(1000);
    private File file;

    AccessLogFileParser(String fileName)
    {
        this(new File(fileName));
    }

    AccessLogFileParser(File f)
    {
        file = f;
    }

    /**
     * Clearing file in finally means the file is parsed at most once, even when parsing fails.
     * After a failure, later calls return the records read before the error.
     */
    private synchronized void parse()
    {
        if (file == null) return;
        // A file whose name lacks "access" is skipped and yields an empty list.
        if (!file.getName().contains("access"))
        {
            file = null;
            return;
        }

        BufferedReader br = null;
        try
        {
            FileInputStream fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis));

            String line;
            while ((line = br.readLine()) != null)
            {
                accessRecords.add(new AccessLogRecord(line));
            }
        }
        catch (Exception e)
        {              
            // wrap and throw - but set file to null so we don't keep reparsing.
            throw new RuntimeException("Caught error parsing file: " + file, e);
        }
        finally
        {
            file = null;
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<AccessLogRecord> getRecords()
    {
        if (file != null) parse();
        // Callers get a read-only view of the shared list.
        return Collections.unmodifiableList(accessRecords);
    }

    public static class URLLogComparator implements Comparator<AccessLogRecord>
    {
        public int compare(AccessLogRecord record1, AccessLogRecord record2)
        {
            return record1.getRequestUrl().compareTo(record2.getRequestUrl());
        }
    }
}
