/*
 * Keeps HTTP-style header name/value pairs in a growable array and converts them to and from
 * line-based streams. Lookups, set and remove scan the array in order and compare names with
 * equalsIgnoreCase. A removed slot becomes a null hole that every loop skips. read parses a header
 * block line by line, joining repeated names with CRLF and appending continuation lines to the
 * previous header; write sends the live pairs back out. getNames caches an unmodifiable name set,
 * and add, remove, clear and set (when it adds a new name) mark that cache stale through a shared
 * flag.
 */
package com.garnetor.transport.util;

import com.garnetor.wasp.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Headers
{
    /**
     * Mutable pair; set and add change value in place, so a header keeps its slot and the spelling
     * of the name it was first stored with.
     */
    class Header
    {
        public String name;
        public String value;

        public Header(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Only slots 0..size-1 count, and any of them may be null after remove; slots past size are
     * ignored even if they still hold old entries.
     */
    private Header [] headers;
    private int       size;

    private Set       names;
    private boolean   dirtyNames = true;

    /**
     * Casts every key and value to String; the array is left exactly full, so the first new name
     * added later makes checkBufferSize grow it.
     */
    public Headers(Map fromMap)
    {
        headers = new Header[fromMap.size()];
        size = 0;
        for (Iterator i = fromMap.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            headers[size] = new Header((String)entry.getKey(), (String)entry.getValue());
            size++;
        }
    }

    public Headers(int initialSize)
    {
        headers = new Header[initialSize];
        size = 0;
    }

    /**
     * Rebuilds the set only when dirtyNames is true; otherwise it returns the same cached
     * instance, so repeated calls with no change in between cost nothing.
     */
    public Set getNames()
    {
        if (!dirtyNames)
            return names;

        names = new HashSet(size);
        for (int i = 0; i < size; i++)
        {
            if (headers[i] == null)
                continue;

            names.add(headers[i].name);
        }
        names = Collections.unmodifiableSet(names);
        dirtyNames = false;
        return names;
    }

    public String get(String name)
    {
        for (int i = 0; i < size; i++)
        {
            if ((headers[i] != null) && headers[i].name.equalsIgnoreCase(name))
                return headers[i].value;
        }
        return null;
    }

    /**
     * Returns -1 for a null value; any text after the first semicolon is dropped before
     * Date.parse, so "Sat, 29 Oct 1994 19:43:31 GMT; length=3495" parses as just the date, while
     * unparseable text makes Date.parse throw.
     */
    public static long parseDate(String value)
    {
        if (value == null)
            return -1;

        int semicolon = value.indexOf(';');
        if (semicolon < 0)
            return Date.parse(value);

        return Date.parse(value.substring(0, semicolon));
    }

    public long getDate(String name)
    {
        return parseDate(get(name));
    }

    /**
     * Returns -1 when the header is absent; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getInt(String name)
    {
        String value = get(name);
        if (value == null)
            return -1;

        return Integer.parseInt(value);
    }

    /**
     * Overwrites the first match in place; the name set is left as is there because no name
     * changes, and only a newly appended pair marks it stale.
     */
    public void set(String name, String value)
    {
        for (int i = 0; i < size; i++)
        {
            if ((headers[i] != null) && headers[i].name.equalsIgnoreCase(name))
            {
                headers[i].value = value;
                return;
            }
        }
        checkBufferSize();
        headers[size++] = new Header(name, value);
        dirtyNames = true;
    }

    public static String createDate(long value)
    {
        // A new formatter is built per call, fixed to English and GMT, so 0 becomes "Thu, 01 Jan
        // 1970 00:00:00 GMT" whatever the default locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(value));
    }

    public void setDate(String name, long value)
    {
        set(name, createDate(value));
    }

    public void setInt(String name, int value)
    {
        set(name, String.valueOf(value));
    }

    /**
     * Only the first match is nulled, so a name stored twice through set or the constructor leaves
     * its second copy in place.
     */
    public void remove(String name)
    {
        for (int i = 0; i < size; i++)
        {
            if ((headers[i] != null) && headers[i].name.equalsIgnoreCase(name))
            {
                headers[i] = null;
                dirtyNames = true;
                break;
            }
        }

        // Trims trailing holes: with size 3, removing slot 2 gives size 2, while removing slot 1
        // keeps size 3 with a hole.
        for (int i = size - 1; i >= 0; i--)
        {
            if (headers[i] != null)
                break;

            size--;
        }
    }
    
    /**
     * Array entries are not nulled; dropping size to 0 is enough because every loop stops at size.
     */
    public void clear()
    {
        size = 0;
        dirtyNames = true;
    }

    /**
     * Searches from the end for a header of the same name and appends to its value, with CRLF
     * between when newLine is set; only an unseen name gets a new slot.
     */
    private void add(String name, String value, boolean newLine)
    {
        for (int i = size - 1; i >= 0; i--)
        {
            if ((headers[i] != null) && headers[i].name.equalsIgnoreCase(name))
            {
                // Capacity covers the old value, the two CRLF characters and the new part, so the
                // buffer need not grow.
                StringBuffer buffer = new StringBuffer(headers[i].value.length() + 2 + value.length());
                buffer.append(headers[i].value);
                if (newLine)
                {
                    buffer.append('\r');
                    buffer.append('\n');
                }
                buffer.append(value);
                headers[i].value = buffer.toString();
                return;
            }
        }
        checkBufferSize();
        headers[size++] = new Header(name, value);
        dirtyNames = true;
    }

    /**
     * Grows by 10 slots when size has reached the length; a map-built array of length 0 becomes
     * 10.
     */
    private void checkBufferSize()
    {
        if (size >= headers.length)
        {
            Header [] newHeaders = new Header[headers.length + 10];
            for (int j = 0; j < headers.length; j++)
            {
                newHeaders[j] = headers[j];
            }
            headers = newHeaders;
        }
    }

    public static byte HT = 9;
    public static byte SPACE = 32;
    public static byte COLON = 58;

    /**
     * Starts by clearing, then reads until a line with count 0; each line is either a continuation
     * (leading space or tab) or a name:value pair.
     */
    public void read(ReadLine input) throws IOException
    {
        String headerName  = null;
        String headerValue = null;
        clear();

        while (true)
        {
            int i;

            input.read();

            if (input.count == 0)
                break;

            // A continuation needs a header before it, otherwise the line is malformed; its text,
            // leading whitespace included, is appended with no CRLF.
            if ((input.buffer[0] == SPACE) || (input.buffer[0] == HT))
            {
                if (headerName == null)
                {
                    throw new IOException("Malformed header line: '" + new String(input.buffer, 0, input.count, Constants.UTF_8) + "'");
                }

                try
                {
                    headerValue = new String(input.buffer, 0, input.count, Constants.UTF_8);
                }
                catch (UnsupportedEncodingException e)
                {
                    // Fallback decoding turns each byte into a char with high byte zero, so
                    // non-ASCII bytes are not decoded as UTF-8.
                    headerValue = new String(input.buffer, 0, 0, input.count);
                }
                add(headerName, headerValue, false);
                continue;
            }

            for (i = 0; i < input.count; i++)
            {
                if (input.buffer[i] == COLON)
                    break;
            }
            if (i >= input.count)
            {
                throw new IOException("Malformed header line: '" + new String(input.buffer, 0, input.count, Constants.UTF_8) + "'");
            }

            // The name is every byte before the first colon, not trimmed, so "Host : x" gives the
            // name "Host " with its trailing space.
            headerName = new String(input.buffer, 0, 0, i);
            i++;

            // Skips spaces and tabs after the colon: "Content-Length:  42" yields the value "42".
            while ((i < input.count) && ((input.buffer[i] == SPACE) || (input.buffer[i] == HT)))
            {
                i++;
            }
            try
            {
                headerValue = new String(input.buffer, i, input.count - i, Constants.UTF_8);
            }
            catch (UnsupportedEncodingException e)
            {
                headerValue = new String(input.buffer, 0, i, input.count - i);
            }
            
            // Passing true joins a repeated name onto the earlier value with CRLF.
            add(headerName, headerValue, true);
        } 
    }

    /**
     * Skips holes and pairs with a null name or value; the closing write with a null array and
     * true runs even when no header was written.
     */
    public void write(WriteLine output) throws IOException
    {
        for (int i = 0; i < size; i++)
        {
           if ((headers[i] != null) && (headers[i].name != null) && (headers[i].value != null))
               output.writeHeader(headers[i].name, headers[i].value);
        }
        output.write((byte [])null, true);
    }
}
