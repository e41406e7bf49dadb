/*
 * Parses one space-separated access log line into an immutable record of client, method, URL,
 * status, session and a time interval that ends at the logged timestamp. Ordering, equality and
 * hashing all use the same four values: start time, duration, URL and client. That keeps compareTo
 * consistent with equals, while method, status and session play no part in identity.
 */
package com.atlassian.util.log.analysis;

import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.ReadableInstant;

class AccessLogRecord implements Comparable<AccessLogRecord>, LogRecord
{
    private final String client;
    private final String requestUrl;
    private final String method;
    private final String sessionID;
    private final Interval interval;
    private final Integer returnCode;

    AccessLogRecord(String line)
    {
        // Fields are taken by position: 0 client, 3 timestamp, 5 method, 6 URL, 8 status, 10
        // duration, 11 session. Positions past the end of the line read as empty strings.
        Strings allFields = new Strings(StringUtils.split(line, ' '));

        client = allFields.get(0);
        requestUrl = allFields.get(6);
        // An empty field 5 makes substring(1) throw StringIndexOutOfBoundsException.
        method = allFields.get(5).substring(1);
        // A missing or non-numeric status field throws NumberFormatException out of the
        // constructor; only the duration parse below is guarded.
        returnCode = Integer.valueOf(allFields.get(8));
        sessionID = allFields.get(11);
        final ReadableInstant finish = Util.getInstant(allFields.get(3), new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss"));
        int duration = 0;
        try
        {
            // Dots are stripped before parsing, so "1.234" becomes 1234. A blank or unparseable
            // field leaves duration at 0.
            final String durationString = allFields.get(10).replaceAll("\\.","");
            if (!StringUtils.isBlank(durationString)) duration = Integer.valueOf(durationString);
        }
        catch (NumberFormatException e)
        {
        }
        // The logged time is treated as the end of the request, and the duration in milliseconds
        // is subtracted to get the start. For example, finish 10:00:05.000 with 1234 gives a start
        // of 10:00:03.766.
        interval = new Interval(finish.getMillis() - duration, finish.getMillis());
    }

    public Interval getInterval()
    {
        return interval;
    }

    public DateTime getStartTime()
    {
        return interval.getStart();
    }

    public String getClient()
    {
        return client;
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }

    /**
     * Only status 500 counts as an error; other 5xx codes do not.
     */
    public boolean isError()
    {
        return returnCode.intValue() == 500;
    }

    public int compareTo(AccessLogRecord that)
    {
        int result = getStartTime().compareTo(that.getStartTime());
        if (result != 0) return result;
        result = interval.toDuration().compareTo(that.interval.toDuration());
        if (result != 0) return result;
        result = requestUrl.compareTo(that.requestUrl);
        if (result != 0) return result;
        return client.compareTo(that.client);
    }

    @Override
    public boolean equals(Object o)
    {
        final AccessLogRecord that = (AccessLogRecord) o;

        return  getStartTime().equals(that.getStartTime()) &&
                interval.toDuration().equals(that.interval.toDuration()) &&
                requestUrl.equals(that.requestUrl) &&
                client.equals(that.client);
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder()
            .append(getStartTime().hashCode())
            .append(interval.toDuration())
            .append(requestUrl)
            .append(client)
            .toHashCode();
    }

    @Override
    public String toString()
    {
        // Duration is shown in seconds, so 1234 ms prints as 1.234.
        return Util.format(getStartTime()) + '\t' +
                interval.toDuration().getMillis() / 1000f + '\t' +
                method + " \t" +
                requestUrl + '\t' +
                returnCode + '\t' +
                client + '\t' +
                sessionID;
    }

    class Strings
    {
        final String[] strings;

        Strings(String[] strings)
        {
            this.strings = strings;
        }

        String get(int index)
        {
            // An index past the end yields an empty string instead of an exception. Interning
            // makes repeated values such as the client or URL share one String instance.
            if (index > strings.length - 1) return "";
            return strings[index].intern();
        }
    }
}
