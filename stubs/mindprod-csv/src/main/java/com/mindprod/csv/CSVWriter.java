/*
 * Stand-in for the mindprod CSV library's CSVWriter, which no registry serves: only the members that
 * the util module calls, handing the quoting on to Apache Commons CSV.
 */
package com.mindprod.csv;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class CSVWriter {
    private final CSVPrinter printer;

    public CSVWriter(Writer writer) {
        printer = unchecked(() -> new CSVPrinter(writer, CSVFormat.DEFAULT.builder().setRecordSeparator('\n').build()));
    }

    /** Writes the next field of the current line. */
    public void put(String field) {
        unchecked(() -> { printer.print(field); return null; });
    }

    /** Ends the current line. */
    public void nl() {
        unchecked(() -> { printer.println(); return null; });
    }

    public void close() {
        unchecked(() -> { printer.close(); return null; });
    }

    private interface Output<T> {
        T write() throws IOException;
    }

    private static <T> T unchecked(Output<T> output) {
        try {
            return output.write();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
