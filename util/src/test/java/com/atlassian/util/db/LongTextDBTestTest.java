/*
 * Runs LongTextDBTest.main against an in-memory H2 database filled by a classpath script,
 * capturing what it prints, and expects the success message exactly five times.
 */
package com.atlassian.util.db;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LongTextDBTestTest
{
    @Test
    public void reportsAllSizesCorrectOnTheShippedTable()
    {
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in the finally block, even if main
        // throws.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            LongTextDBTest.main(new String[] {"sa", "", "jdbc:h2:mem:longtext;INIT=RUNSCRIPT FROM 'classpath:/jiraworkflows.sql'", "org.h2.Driver"});
        }
        finally
        {
            System.setOut(out);
        }
        // With limit -1, split keeps trailing empty strings, so the number of pieces minus one
        // equals the number of matches even when the output ends with the message; "a returned
        // correct result!" gives 2 pieces, so 1 match.
        assertEquals(buffer.toString(), 5, buffer.toString().split("returned correct result!", -1).length - 1);
    }
}
