package com.atlassian.util.log.analysis;

/**
 * Provides a component for outputting the results of Statistic analysis.
 * @param <R> LogRecord type.
 * @param <S> Statistic - of the parametrized LogRecord.
 */
public interface StatisticSink<R extends LogRecord, S extends Statistic<R>>
{
    
    /**
     * Called before all {@link #output(Statistic)} called.
     */
    void start();

    /**
     * Called once all statistics have been iterated through and passed to {@link #output(Statistic)}
     */
    void end();

    /**
     * Outputs the individual statistic.
     * @param statistic  to output.
     */
    void output(S statistic);
}
