package com.atlassian.util.log.analysis;

import java.util.Collection;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Defines what data sources need to be aggregated, how the statistics will be aggregated (events / sec, min, max, average)
 * and how often the statistics need to be calculated.
 * 
 * @param <R> LogRecord type.
 * @param <S> Statistic type. See {@link Statistic}
 */
public interface ReportDefinition<R extends LogRecord, S extends Statistic<R>>
{
    /**
     * The list of sources to pull the statistics from.
     *
     * @return A List<LogSource> or an empty list. Never null.
     */
    Collection<? extends LogSource<R>> getLogSources();

    /**
     * How often to sample the values from the list of LogSources
     * @return A Period.
     */
    public Period getPeriod();

    /**
     * The beginning of the day or time to start sampling the LogSources.
     * All samples will be the interim time between startDate and the startDate plus the period.
     * @return A DateTime.
     */
    public DateTime getStartDate();

    /**
     * Create an appropriate Statistic
     * @param record The record to use to build the Statistic from.  Should be used to fill in the details of 
     * the category.
     * @return A Statistic. This implementation class does not need to return a Statistic populated with the given
     * record (this will happen later)
     */
    S create(R record);
}
