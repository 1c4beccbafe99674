package com.garnetor.transport.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream line by line into a reused buffer. A line ends with CRLF or a bare LF, which are
 * not part of it.
 */
public class ReadLine
{
    /** The bytes of the last line read; always longer than count. */
    public byte [] buffer = new byte[256];
    /** Length of the last line read; 0 for an empty line and at the end of the stream. */
    public int     count;

    private InputStream input;

    public ReadLine(InputStream input)
    {
        this.input = input;
    }

    /**
     * Reads the next line into buffer and count. The stream is read one byte at a time, so nothing
     * past the line is taken from it.
     */
    public void read() throws IOException
    {
        count = 0;
        int b;
        while (((b = input.read()) >= 0) && (b != '\n'))
        {
            if (count + 1 >= buffer.length)
            {
                byte [] newBuffer = new byte[buffer.length * 2];
                System.arraycopy(buffer, 0, newBuffer, 0, count);
                buffer = newBuffer;
            }
            buffer[count++] = (byte) b;
        }
        if ((b == '\n') && (count > 0) && (buffer[count - 1] == '\r'))
        {
            count--;
        }
    }
}
