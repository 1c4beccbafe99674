/*
 * Tests reading, writing and lookup of a header block. Blocks go in as UTF-8 text through ReadLine
 * or through a stubbed reader, and the results are checked with get, getNames and the typed
 * getters. One test writes a block and reads it back, and the output must give the same names and
 * values. A malformed line is expected to throw an IOException that quotes the bad line.
 */
package com.garnetor.transport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HeadersTest
{
    private static Headers read(String block) throws IOException
    {
        Headers headers = new Headers(0);
        headers.read(new ReadLine(new ByteArrayInputStream(block.getBytes("UTF-8"))));
        return headers;
    }

    @Test
    public void readWriteAndReadAgainKeepsTheHeaders() throws IOException
    {
        // The block mixes CRLF and bare LF endings and has a folded value, a name repeated in
        // another case and an empty value. The empty line ends the block, so "body" is never read.
        // Lookups ignore case, the two X-A values are joined with CRLF and the fold keeps its
        // inner spaces.
        Headers headers = read("Host: example\r\nX-A: 1\nLong:\tb\r\n  c\r\nx-a: 2\r\nEmpty:\r\n\r\nbody");
        assertEquals("1\r\n2", headers.get("X-A"));
        assertEquals("b  c", headers.get("long"));
        assertEquals("", headers.get("Empty"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        headers.write(new WriteLine(out));
        String written = out.toString("UTF-8");
        // Names keep the case they first had and their order. Each joined part goes out as its own
        // line through writeHeader, the empty value still gets ": " and an empty line closes the
        // block.
        assertEquals("Host: example\r\nX-A: 1\r\nX-A: 2\r\nLong: b  c\r\nEmpty: \r\n\r\n", written);

        Headers again = read(written);
        assertEquals(headers.getNames(), again.getNames());
        assertEquals("1\r\n2", again.get("x-a"));
        assertEquals("b  c", again.get("Long"));
    }

    @Test
    public void emptyValueFillingTheWholeBufferIsRead() throws IOException
    {
        // A line reader that fills its buffer exactly, with no byte past the line.
        ReadLine input = new ReadLine(null)
        {
            private int lines;

            public void read()
            {
                // ReadLine's own buffer is always longer than count, but this one ends right at
                // the line, so reading an empty value must not look past count.
                buffer = (lines++ == 0) ? "Empty:".getBytes() : new byte[0];
                count = buffer.length;
            }
        };
        Headers headers = new Headers(0);
        headers.read(input);
        assertEquals("", headers.get("Empty"));
    }

    @Test
    public void malformedLinesThrow() throws IOException
    {
        // The long first line leaves bytes in the reused buffer, and the message must quote only
        // the shorter bad line. A continuation line with no header before it is malformed too.
        String[] blocks = { "A-much-longer-first-line: value\r\nNoColon\r\n\r\n", " continued\r\n\r\n" };
        String[] lines = { "NoColon", " continued" };
        for (int i = 0; i < blocks.length; i++)
        {
            try
            {
                read(blocks[i]);
                fail(blocks[i]);
            }
            catch (IOException e)
            {
                assertEquals("Malformed header line: '" + lines[i] + "'", e.getMessage());
            }
        }
    }

    @Test
    public void typedValues()
    {
        Headers headers = new Headers(1);
        assertEquals(-1, headers.getInt("Content-Length"));
        assertEquals(-1, headers.getDate("Date"));
        headers.setInt("Content-Length", 42);
        // 86400000 ms is one day after the epoch, so the header reads Fri, 02 Jan 1970.
        headers.setDate("Date", 86400000L);
        assertEquals(42, headers.getInt("content-length"));
        assertEquals("Fri, 02 Jan 1970 00:00:00 GMT", headers.get("Date"));
        assertEquals(86400000L, headers.getDate("date"));
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", Headers.createDate(0));
        // Text after the semicolon is ignored when parsing.
        assertEquals(0L, Headers.parseDate("Thu, 01 Jan 1970 00:00:00 GMT; length=12"));
    }

    @Test
    public void mapConstructorRemoveAndNames()
    {
        Map map = new LinkedHashMap();
        map.put("A", "1");
        map.put("B", "2");
        Headers headers = new Headers(map);
        // Setting a name in another case replaces the value but keeps the name as first given.
        headers.set("a", "3");
        headers.set("C", "4");
        assertEquals("3", headers.get("A"));
        assertEquals(new HashSet(Arrays.asList(new String[] { "A", "B", "C" })), headers.getNames());

        headers.remove("b");
        headers.remove("C");
        assertEquals(null, headers.get("B"));
        assertEquals(new HashSet(Arrays.asList(new String[] { "A" })), headers.getNames());
        headers.set("D", "5");
        assertTrue(headers.getNames().contains("D"));

        headers.clear();
        assertTrue(headers.getNames().isEmpty());
        assertEquals(null, headers.get("A"));
    }
}
