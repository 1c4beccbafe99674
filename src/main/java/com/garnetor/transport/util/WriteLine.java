package com.garnetor.transport.util;

import com.garnetor.wasp.Constants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes CRLF-terminated lines to a stream.
 */
public class WriteLine
{
    private static final byte [] CRLF = { '\r', '\n' };

    private OutputStream output;

    public WriteLine(OutputStream output)
    {
        this.output = output;
    }

    /**
     * Writes the bytes, none when null, then CRLF when newLine.
     */
    public void write(byte [] bytes, boolean newLine) throws IOException
    {
        if (bytes != null)
            output.write(bytes);

        if (newLine)
            output.write(CRLF);
    }

    /**
     * Writes "name: value" in UTF-8. A value of several CRLF-joined parts, as Headers.read merges a
     * repeated name, goes out as one line per part.
     */
    public void writeHeader(String name, String value) throws IOException
    {
        int start = 0;
        while (true)
        {
            int end = value.indexOf("\r\n", start);
            String part = (end < 0) ? value.substring(start) : value.substring(start, end);
            write((name + ": " + part).getBytes(Constants.UTF_8), true);
            if (end < 0)
                return;

            start = end + 2;
        }
    }
}
