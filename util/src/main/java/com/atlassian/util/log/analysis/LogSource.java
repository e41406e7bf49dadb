package com.atlassian.util.log.analysis;

import java.util.List;

/**
 * A source of LogRecords
 */
public interface LogSource<R extends LogRecord>
{
    /**
     * Returns the records of this source.
     */
    List<R> getRecords();
}
