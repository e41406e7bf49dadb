/*
 * Stand-in for the mindprod CSV library's CSVReader, which no registry serves: only the members that
 * the util module calls, handing the parsing on to Apache Commons CSV.
 */
package com.mindprod.csv;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CSVReader {
    private final CSVParser parser;
    private final Iterator<CSVRecord> lines;
    private CSVRecord line;

    /**
     * Commons CSV always reads quoted fields over several lines, so allowMultiLineFields is taken as true.
     */
    public CSVReader(Reader reader, char separator, char quote, boolean allowMultiLineFields, boolean trim)
            throws IOException {
        parser = CSVFormat.DEFAULT.builder().setDelimiter(separator).setQuote(quote).setTrim(trim).build()
                .parse(reader);
        lines = parser.iterator();
    }

    /**
     * @return the fields of the current line
     * @throws EOFException at the end of the input
     */
    public String[] getAllFieldsInLine() throws EOFException {
        if (line == null) {
            if (!lines.hasNext()) {
                throw new EOFException();
            }
            line = lines.next();
        }
        return line.values();
    }

    public void skipToNextLine() {
        if (line == null && lines.hasNext()) {
            lines.next();
        }
        line = null;
    }

    public void close() throws IOException {
        parser.close();
    }
}
