/*
 * Maps the column names of a tab-separated header to their positions and back.
 */
package com.atlassian.util.log.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Header
{
    private final List<String> columns;

    Header(String[] names)
    {
        // The names are copied into a new list, so later changes to the caller's array do not
        // affect the header; an empty array is rejected.
        columns = new ArrayList<String>(Arrays.asList(names));
        if (columns.size() == 0) throw new IllegalArgumentException("Cannot have a header that has no columns");
    }

    public int getColumnNo(String name)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            String column = columns.get(i);
            // Lookup ignores case and returns the first match. An unknown name throws instead of
            // returning -1.
            if (column.equalsIgnoreCase(name)) return i;
        }
        throw new IllegalArgumentException("Unknown column name: " + name);
    }

    public String getColumnName(int i)
    {
        return columns.get(i);
    }

    @Override
    public String toString()
    {
        StringBuffer b = new StringBuffer();
        String delimiter = "";
        // Joins the names with tabs and no trailing tab, so [time, url] gives time, a tab, then
        // url.
        for (String element: columns)
        {
            b.append(delimiter);
            b.append(element);
            delimiter = "\t";
        }
        return b.toString();
    }
}
