package com.atlassian.util.log.analysis;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * A simple base implementation of {@link ReportDefinition} that builds in a period and a file and file name format.
 */
public abstract class SimpleReportDefinition<R extends LogRecord, S extends Statistic<R>> implements ReportDefinition<R, S>
{
    protected final String srcDir;
    protected final Util.ValidPeriod period;
    private final DateTime startDate;

    SimpleReportDefinition(final String srcDir, Period period, DateTime startDate)
    {
        if (Util.isBlank(srcDir)) throw new IllegalArgumentException("must have a source directory or file name");
        this.srcDir = srcDir;
        // A null period defaults to one day. Util.ValidPeriod checks whatever is given.
        this.period = new Util.ValidPeriod(period == null ? Period.days(1) : period);
        // No check is made here, so a null start date is stored and returned as is.
        this.startDate = startDate;
    }

    public Period getPeriod()
    {
        return period.getPeriod();
    }

    public DateTime getStartDate()
    {
        return startDate;
    }
}
