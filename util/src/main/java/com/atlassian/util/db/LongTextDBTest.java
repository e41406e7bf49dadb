/*
 * Checks whether a database column keeps long text intact by writing five strings of known length,
 * reading each one back and printing how far the returned length differs from the one written.
 * main first fills the static byte arrays, then builds a connection from four command-line values.
 * It inserts rows with IDs 1 to 5 into a fixed table, queries each ID in turn, then deletes those
 * rows and closes its statements and connection. The arrays are shared static state, so
 * initByteArrays must run before any of them is turned into a string.
 */
package com.atlassian.util.db;

import com.atlassian.util.benchmark.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

public class LongTextDBTest
{
    /**
     * Sizes in bytes are 16384 and 32768; the test lengths sit just below, at and just above these
     * boundaries.
     */
    public static final int SIXTEEN_KB = 16 * 1024;
    public static final int THIRTYTWO_KB = 32 * 1024;
    /**
     * Lengths are 16284, 16384 and 16484, and the 32K pair below are 32768 and 32868. Contents
     * stay zero until initByteArrays fills them.
     */
    protected static final byte[] LESS_THAN_16_K = new byte[SIXTEEN_KB - 100];
    protected static final byte[] EXACTLY_16_K = new byte[SIXTEEN_KB];
    protected static final byte[] MORE_THAN_16_K = new byte[SIXTEEN_KB + 100];

    protected static final byte[] EXACTLY_32_K = new byte[THIRTYTWO_KB];
    protected static final byte[] MORE_THAN_32_K = new byte[THIRTYTWO_KB + 100];


    /**
     * Run an insert / query on a DB to see if long text gets truncated.
     * Pass the user, password, URL and driver class as parameters.
     */
    public static void main(String[] args)
    {
        //initialise the byte arrays
        initByteArrays();
        //Check the arguments
        ConnectionFactory connectionFactory;
        // Fewer than four arguments makes args[...] throw ArrayIndexOutOfBoundsException. That and
        // any other RuntimeException from the constructor print the usage line and are rethrown,
        // so main ends before touching the database.
        try
        {
            connectionFactory = new ConnectionFactory(args[0], args[1], args[2], args[3]);
        } catch (RuntimeException re)
        {
            System.out.println("Usage: java " + LongTextDBTest.class.getName() + " user password url driverClass");
            throw re;
        }
        //Set up the Connection
        try
        {
            //Get the connection
            Connection conn = connectionFactory.getConnection();
            // Check for SQL warnings
            for (SQLWarning warn = conn.getWarnings(); warn != null; warn = warn.getNextWarning())
            {
                // Walks the chain of warnings the driver attached to the new connection, printing
                // state, message and vendor code for each.
                System.out.println("SQL Warning:");
                System.out.println("State  : " + warn.getSQLState());
                System.out.println("Message: " + warn.getMessage());
                System.out.println("Error  : " + warn.getErrorCode());
            }
            // Prepare an insert
            PreparedStatement insertStatement = conn.prepareStatement("insert into jiraworkflows (ID, DESCRIPTOR) values(?, ?)");
            // IDs 1 to 5 are used once each, one per size, and the same IDs drive the select and
            // delete steps below. Rows with these IDs must not already exist in the table.
            insertStatement.setInt(1, 1);
            // The bytes are all ASCII letters, so with an ASCII-compatible default charset the
            // string has exactly as many characters as the array has bytes.
            insertStatement.setString(2, new String(LESS_THAN_16_K));
            System.out.println("Inserting text of length: " + LESS_THAN_16_K.length + " bytes");
            insertStatement.execute();
            //Insert the "exactly 16k" test
            insertStatement.setInt(1, 2);
            insertStatement.setString(2, new String(EXACTLY_16_K));
            System.out.println("Inserting text of length: " + EXACTLY_16_K.length + " bytes");
            insertStatement.execute();

            //Insert the "more than 16k" test
            insertStatement.setInt(1, 3);
            insertStatement.setString(2, new String(MORE_THAN_16_K));
            System.out.println("Inserting text of length: " + MORE_THAN_16_K.length + " bytes");
            insertStatement.execute();

            //Insert the "exactly 32k" test
            insertStatement.setInt(1, 4);
            insertStatement.setString(2, new String(EXACTLY_32_K));
            System.out.println("Inserting text of length: " + EXACTLY_32_K.length + " bytes");
            insertStatement.execute();

            //Insert the "more than 32k" test
            insertStatement.setInt(1, 5);
            insertStatement.setString(2, new String(MORE_THAN_32_K));
            System.out.println("Inserting text of length: " + MORE_THAN_32_K.length + " bytes");
            insertStatement.execute();

            // Prepare a select
            PreparedStatement selectStatement = conn.prepareStatement("select DESCRIPTOR from jiraworkflows where ID = ?");
            //Select the "less than 16k" case
            selectStatement.setInt(1, 1);
            // The row inserted with this ID is expected to exist. If the query returns no row,
            // reading column 1 raises an SQLException that the handler at the end reports.
            ResultSet rs = selectStatement.executeQuery();
            rs.next();
            byte[] lessThan16Result = rs.getString(1).getBytes();
            // Only lengths are compared, not content; 0 means the full length came back.
            int diff = lessThan16Result.length - LESS_THAN_16_K.length;
            if (diff != 0)
            {
                System.out.println("Less than 16K test differs by: " + diff + " b");
            } else
            {
                System.out.println("Less than 16K test returned correct result!");
            }

            //Select the "exactly 16k" case
            selectStatement.setInt(1, 2);
            rs = selectStatement.executeQuery();
            rs.next();
            byte[] equal16Result = rs.getString(1).getBytes();
            diff = equal16Result.length - EXACTLY_16_K.length;
            if (diff != 0)
            {
                System.out.println("Exactly 16K test differs by: " + diff + " b");
            } else
            {
                System.out.println("Exactly 16K test returned correct result!");
            }

            //Select the "more than 16k" case
            selectStatement.setInt(1, 3);
            rs = selectStatement.executeQuery();
            rs.next();
            byte[] moreThan16Result = rs.getString(1).getBytes();
            // A negative value means characters were lost. For example, if the column kept only
            // 16384 of the 16484 characters, diff is 16384 - 16484 = -100 and the message reports
            // -100 b.
            diff = moreThan16Result.length - MORE_THAN_16_K.length;
            if (diff != 0)
            {
                System.out.println("More than 16K test differs by: " + diff + " b");
            } else
            {
                System.out.println("More than 16K test returned correct result!");
            }

            //Select the "exactly 32k" case
            selectStatement.setInt(1, 4);
            rs = selectStatement.executeQuery();
            rs.next();
            byte[] exactly32Result = rs.getString(1).getBytes();
            diff = exactly32Result.length - EXACTLY_32_K.length;
            if (diff != 0)
            {
                System.out.println("Exactly 32K test differs by: " + diff + " b");
            } else
            {
                System.out.println("Exactly 32K test returned correct result!");
            }

            //Select the "more than 32k" case
            selectStatement.setInt(1, 5);
            rs = selectStatement.executeQuery();
            rs.next();
            byte[] moreThan32Result = rs.getString(1).getBytes();
            diff = moreThan32Result.length - MORE_THAN_32_K.length;
            if (diff != 0)
            {
                System.out.println("More than 32K test differs by: " + diff + " b");
            } else
            {
                System.out.println("More than 32K test returned correct result!");
            }

            // Cleanup is reached only if every insert and select above succeeded. Any exception
            // jumps to a handler and leaves rows 1 to 5 in the table.
            System.out.println("Cleaning up test-data");
            //Delete the test rows
            PreparedStatement deleteStatement = conn.prepareStatement("delete from jiraworkflows where ID = ?");
            deleteStatement.setInt(1, 1);
            deleteStatement.execute();
            deleteStatement.setInt(1, 2);
            deleteStatement.execute();
            deleteStatement.setInt(1, 3);
            deleteStatement.execute();
            deleteStatement.setInt(1, 4);
            deleteStatement.execute();
            deleteStatement.setInt(1, 5);
            deleteStatement.execute();

            rs.close();

            deleteStatement.close();
            //Clean up ...
            insertStatement.close();
            selectStatement.close();
            conn.close();
        } catch (SQLException e)
        {
            // SQLExceptions can be chained, so the loop prints state, message and vendor code for
            // each one via getNextException. The exception is reported, not rethrown, so main
            // returns normally.
            SQLException se = e;
            System.out.println("SQL Exception:");
            se.printStackTrace();
            while (se != null)
            {
                System.out.println("State  : " + se.getSQLState());
                System.out.println("Message: " + se.getMessage());
                System.out.println("Error  : " + se.getErrorCode());
                se = se.getNextException();
            }
        } catch (Exception e)
        {
            // Any other exception is printed and swallowed.
            System.out.println(e);
        }

    }

    /**
     * Must run before main builds strings from the arrays.
     */
    private static void initByteArrays()
    {
        initByteArray(LESS_THAN_16_K);
        initByteArray(EXACTLY_16_K);
        initByteArray(MORE_THAN_16_K);
        initByteArray(EXACTLY_32_K);
        initByteArray(MORE_THAN_32_K);
    }

    private static void initByteArray(byte[] array)
    {
        for (int i = 0; i < array.length; i++)
        {
            // Even indexes get 'a' and odd ones get 'b', so a length-5 array becomes "ababa".
            // Every byte stays a printable ASCII letter.
            if (i % 2 == 0)
            {
                array[i] = 'a';
            } else
            {
                array[i] = 'b';
            }

        }
    }

}
