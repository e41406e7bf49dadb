/*
 * Command-line entry point that turns a file or directory of access logs into a CSV report of
 * per-URL statistics. The constructor assembles a report definition from the source path, a URL
 * transformer loaded from an XML properties file and an optional reporting period. It then picks
 * the output stream and wraps it in the CSV sink. write drives the sink through start, one output
 * per accepted statistic from the inherited generate, and then end.
 */
package com.atlassian.util.log.analysis;

import java.io.OutputStreamWriter;
import java.io.PrintStream;

import org.joda.time.Period;

public class AccessLogStatisticsReport extends StatisticsReport<AccessLogRecord, AccessLogStatistic>
{
    private final StatisticSink<AccessLogRecord, AccessLogStatistic> sink;
    private final StatisticFilter<AccessLogRecord, AccessLogStatistic> filter;

    AccessLogStatisticsReport(String srcDir, String outputFile, String transformerPropertiesFile, Period period, StatisticFilter<AccessLogRecord, AccessLogStatistic> filter)
    {
        super(new AccessLogStatisticsReportDefinition(
                srcDir,
                new PropertiesStringTransformer(
                    new XMLPropertiesFileReader(transformerPropertiesFile).getProperties()),
                period));
        // A null filter is replaced by StatisticFilter.ALL, so write never has to check for null.
        this.filter = filter == null ? (StatisticFilter<AccessLogRecord, AccessLogStatistic>) StatisticFilter.ALL : filter;
        PrintStream output;
        try
        {
            // A blank output file name writes to standard output. Opening a named file can fail
            // with FileNotFoundException, which is wrapped so the constructor throws only
            // unchecked exceptions.
            output = Util.isBlank(outputFile) ? System.out : new PrintStream(outputFile);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        sink = new AccessLogStatisticCSVWriter(new OutputStreamWriter(output));
    }

    AccessLogStatisticsReport(String srcDir, String outputFile, String transformerPropertiesFile, Period period)
    {
        this(srcDir, outputFile, transformerPropertiesFile, period, null);
    }

    void write()
    {
        sink.start();
        // Statistics reach the sink in the order generate returns them. Rejected ones are skipped
        // without affecting the header row or the final close.
        for (AccessLogStatistic statistic : generate())
        {
            if (filter.filter(statistic)) sink.output(statistic);
        }
        sink.end();
    }

    public static void main(String ... args)
    {
        /** the srcDir containing the access log files */
        String srcDir = null;

        /** fileName for output; default System.out */
        String outputFile = null;

        /*
         * FileName of the properties file for the pattern transformer
         * see {@link com.atlassian.util.log.analysis.PropertiesStringTransformer} for
         * details */
        String transformerPropertiesFile = null;

        /** the period for reporting */
        Period period = null;

        // Flags are matched case-insensitively, and each one consumes the next argument as its
        // value. For example, "logs -p PT1H -output out.csv" sets srcDir to logs, a one-hour
        // period and out.csv as the output file. A flag given last without a value, or a period
        // string Joda cannot parse, lands in the catch and ends the program through usage.
        // Unrecognised flags starting with a dash are ignored, and a later bare argument replaces
        // an earlier srcDir.
        for (int i = 0; i < args.length; i++)
        {
            try {
                final String arg = args[i];
                if (arg.startsWith("-"))
                {
                    if ("-output".equalsIgnoreCase(arg))
                    {
                        i++;
                        outputFile = args[i];
                    }
                    if ("-transform".equalsIgnoreCase(arg))
                    {
                        i++;
                        transformerPropertiesFile = args[i];
                    }
                    if ("-p".equalsIgnoreCase(arg))
                    {
                        period = new Period(args[++i]);
                    }
                }
                else
                {
                  srcDir = arg;
                }
            }
            catch (Exception e)
            {
                usage(e);
            }
        }
        // The source path is the only required argument.
        if (srcDir == null) usage(new IllegalArgumentException("srcDir not specified"));

        //a filter that allows everything
        StatisticFilter<AccessLogRecord, AccessLogStatistic> filter = new StatisticFilter<AccessLogRecord, AccessLogStatistic>()
        {
            public boolean filter(AccessLogStatistic statistic)
            {
                return true;
            }
        };

        try
        {
          new AccessLogStatisticsReport(srcDir, // report dir
                                        outputFile, // output file
                                        transformerPropertiesFile, // transformer properties
                                        period, // period for stats
                                        filter // filter
                                        ).write();
        }
        catch (Exception e)
        {
            usage(e);
        }
    }

    /**
     * Prints the usage line and the stack trace, then exits with status 1, so callers never
     * continue after it.
     */
    private static void usage(Exception ex)
    {
        System.out.println("Usage: java " + AccessLogStatisticsReport.class.getName() + " {srcDir} [-transform {transformerPropertiesFile}] [-output {fileName}] [-p {ISOPeriod}]");
        ex.printStackTrace();
        System.exit(1);
    }

}
