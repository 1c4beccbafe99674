package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Base of the xsd date and time types: the optional zone and the sign. Subclasses keep the month
 * from 1, while callers give and take it from 0, as java.util.Calendar does.
 */
public abstract class DateTimeBase implements Serializable {

    static final long serialVersionUID = 1L;

    /** The zone, or null when the value has none. */
    protected TimeZone timeZone;
    protected boolean isNegative;

    public void setParams(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Turns a month counted from 0 into the month from 1 that is kept.
     */
    protected int inputMonth(int month)
    {
        return month + 1;
    }

    /**
     * Turns a kept month from 1 into the month counted from 0.
     */
    protected int outputMonth(int month)
    {
        return month - 1;
    }
}
