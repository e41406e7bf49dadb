package com.atlassian.util.log.analysis;

public interface StatisticFilter<R extends LogRecord, S extends Statistic<R>>
{
    /**
     * Returns if the filter should accept the statistic.
     * @param statistic Statistic to filter.
     *
     * @return true if allowed, false otherwise.
     */
    boolean filter(S statistic);

    /**
     * Accepts every statistic. The wildcard type means callers must cast it to their own R and S.
     */
    final static StatisticFilter<? extends LogRecord, ? extends Statistic> ALL = new StatisticFilter<LogRecord, Statistic<LogRecord>>()
    {
        public boolean filter(Statistic<LogRecord> statistic)
        {
            return true;
        }
    };
}
