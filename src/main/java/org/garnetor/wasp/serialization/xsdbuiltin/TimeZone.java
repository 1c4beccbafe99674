package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.util.SimpleTimeZone;

/**
 * Zone of an xsd date or time value, as an offset from UTC in minutes.
 */
public class TimeZone implements Serializable {

    static final long serialVersionUID = 1L;

    private final int offset;

    public TimeZone(int offset)
    {
        this.offset = offset;
    }

    /**
     * Returns a java.util.TimeZone with this offset.
     */
    public java.util.TimeZone toJavaUtilTimeZone()
    {
        return new SimpleTimeZone(offset * 60000, toString());
    }

    /**
     * Returns "Z" for UTC, else the offset as +hh:mm or -hh:mm.
     */
    public String toString()
    {
        if (offset == 0) {
            return "Z";
        }
        int abs = Math.abs(offset);
        return (offset < 0 ? "-" : "+") + DateTimeUtil.toTwoDigitStr(abs / 60)
            + ":" + DateTimeUtil.toTwoDigitStr(abs % 60);
    }
}
