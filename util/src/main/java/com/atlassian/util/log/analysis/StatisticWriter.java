package com.atlassian.util.log.analysis;

import java.io.IOException;
import java.io.Writer;

/**
 * Outputs the provided statistic to the provided Writer
 * <p/>
 * Inheriting classes should define how to format the incoming Statistic.
 */
public abstract class StatisticWriter<R extends LogRecord, S extends Statistic<R>> implements StatisticSink<R, S>
{
    private final Writer writer;

    StatisticWriter(Writer writer)
    {
        this.writer = writer;
    }

    /**
     * {@inheritDoc}
     */
    public void output(S statistic)
    {
        CharSequence output = format(statistic);
        output(output);
    }

    /**
     * {@inheritDoc}
     */
    public void start()
    {
        output(getHeader());
    }

    /**
     * {@inheritDoc}
     */
    public void end()
    {
        output(getFooter());
    }

    /**
     * Null or blank text writes nothing, so default null headers and footers are skipped. The
     * Writer is never flushed or closed here; that is left to whoever supplied it.
     */
    private void output(CharSequence output)
    {
        if (Util.isBlank(output)) return;
        try
        {
            writer.append(output);
        }
        catch (IOException e)
        {
            // The sink methods declare no checked exceptions, so write failures surface unchecked.
            throw new RuntimeException(e);
        }
    }

    protected abstract CharSequence format(S statistic);

    /**
     * @return Text to create the header for the statistic result set. Formatted
     *  like <code>format(Statistic)</code>
     */
    protected CharSequence getHeader()
    {
        return null;
    }

    /**
     * Returns the footer of the statistic result set. Formatted like
     * <code>format(Statistic)</code>
     *
     * @return CharSequence or null. Will be ignored if null.
     */
    protected CharSequence getFooter()
    {
        return null;
    }

}
