/*
 * Tests DateTime through its text constructor, its field constructor, the java.util.Date
 * conversions and Java serialization, checking results with toString. A refused value must throw
 * DateTimeException, whether the text fails the pattern, names a day or time that does not exist,
 * or holds a year too large for an int.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class DateTimeTest
{
    private static void assertRefused(String text)
    {
        try
        {
            new DateTime(text);
            fail(text);
        }
        catch (DateTimeException e)
        {
            // expected
        }
    }

    @Test
    public void parsesAndPrintsTheLexicalForm() throws Exception
    {
        assertEquals("2024-03-09T07:05:02.25+05:30", new DateTime("2024-03-09T07:05:02.25+05:30").toString());
        // A negative year keeps its sign and is padded to four digits.
        assertEquals("-0044-12-31T23:59:59-01:00", new DateTime("-0044-12-31T23:59:59-01:00").toString());
        DateTime noZone = new DateTime("2024-03-09T07:05:02");
        assertEquals("2024-03-09T07:05:02", noZone.toString());
        // March gives 2, because getMonth counts from 0.
        assertEquals(2, noZone.getMonth());
        assertEquals(null, noZone.getTimeZone());
    }

    @Test
    public void refusesDatesAndTimesThatDoNotExist()
    {
        assertRefused("2023-02-29T00:00:00Z");
        // 1900 divides by 100 but not by 400, so it has no 29 February.
        assertRefused("1900-02-29T00:00:00Z");
        assertRefused("2024-04-31T00:00:00Z");
        assertRefused("2024-13-01T00:00:00Z");
        assertRefused("2024-01-01T25:00:00Z");
        assertRefused("2024-01-01");
        // This year matches the pattern but overflows an int.
        assertRefused("99999999999-01-01T00:00:00");
    }

    @Test
    public void fieldConstructorChecksTheSameWay() throws Exception
    {
        // Month 1 is February here, counted from 0. 2000 divides by 400, so 29 February exists,
        // and 5.5 seconds print as 05.5.
        assertEquals("2000-02-29T00:00:05.5Z",
            new DateTime(2000, 1, 29, 0, 0, new BigDecimal("5.5"), new TimeZone(0), false).toString());
        try
        {
            new DateTime(2001, 1, 29, 0, 0, new BigDecimal(0), null, false);
            fail();
        }
        catch (DateTimeException e)
        {
            // expected
        }
    }

    @Test
    public void javaUtilDateBothWays() throws Exception
    {
        Date date = new Date(86400000L + 12345L);
        DateTime dateTime = new DateTime(date);
        assertEquals("1970-01-02T00:00:12.345Z", dateTime.toString());
        assertEquals(date, dateTime.toJavaUtilDate());
        // +05:30 is 330 minutes, or 19800000 ms, so that local midnight falls 19800000 ms before
        // the epoch, plus the 500 ms fraction.
        assertEquals(new Date(-19800000L + 500L),
            new DateTime("1970-01-01T00:00:00.5+05:30").toJavaUtilDate());
        // A value with no zone is read as UTC.
        assertEquals(new Date(0L), new DateTime("1970-01-01T00:00:00").toJavaUtilDate());
    }

    @Test
    public void serializedDateTimePrintsTheSame() throws Exception
    {
        DateTime dateTime = new DateTime("2024-03-09T07:05:02.25-08:00");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(dateTime);
        out.close();
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(dateTime.toString(), back.toString());
    }
}
