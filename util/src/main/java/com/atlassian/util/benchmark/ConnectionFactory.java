/*
 * Loads the JDBC driver class once, in the constructor. Each getConnection call then opens a new
 * connection through DriverManager with the stored URL, user and password, and the caller must
 * close each connection it gets.
 */
package com.atlassian.util.benchmark;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens JDBC connections with the given user, password and URL, through the given driver class.
 */
public class ConnectionFactory
{
    private final String user;
    private final String password;
    private final String url;

    public ConnectionFactory(String user, String password, String url, String driverClass)
    {
        this.user = user;
        this.password = password;
        this.url = url;
        try
        {
            // Loading the class runs the driver's static initialiser, which JDBC drivers use to
            // register with DriverManager. A missing class makes construction fail with a
            // RuntimeException.
            Class.forName(driverClass);
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("Cannot load driver class: " + driverClass, e);
        }
    }

    public Connection getConnection() throws SQLException
    {
        return DriverManager.getConnection(url, user, password);
    }
}
