/*
 * Holds a date and time as separate year, month, day, hour, minute and decimal-second fields, plus
 * the time zone and sign kept by DateTimeBase. Values come from explicit fields, from a parsed
 * string, or from a java.util.Date read through a Calendar. setParams checks the date and time
 * through DateTimeUtil. toJavaUtilDate rebuilds a Calendar instant from the fields, and toString
 * writes them back out as text. setParams stores the month after inputMonth, and getMonth and
 * toJavaUtilDate read it back through outputMonth.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTime extends DateTimeBase implements Serializable {

    /** 
     * Version for serialization
     */
    static final long serialVersionUID = 5257946622307480648L;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    /**
     * Seconds with their fraction; setParams(Date) fills this with millisecond precision, such as
     * 5.250.
     */
    private BigDecimal sec;

    public DateTime(int year, int month, int day, int hour, int min,
                    BigDecimal sec, TimeZone timeZone, boolean isNegative)
        throws DateTimeException
    {
        // validate correctness of the post-normalized input
        setParams(year, month, day, hour, min, sec, timeZone, isNegative);
    }

    /**
     * The parser writes the parsed values straight into this object's fields rather than returning
     * them.
     */
    public DateTime(String dateTime)
        throws DateTimeException
    {
        // parse input String to corresponding DateTime values
        // updated DateTime is directly set to parsed values inside of parseDateTime
        DateTimeParser.parseDateTime(dateTime, this);
    }

    public DateTime(java.util.Date date)
    {
        setParams(date);
    }

    /**
     * Fields are assigned before validation, so a DateTimeException leaves this object holding the
     * rejected values. sec must not be null, since its intValue is read, and isTimeValid only sees
     * its whole part.
     */
    public void setParams(int year, int month, int day, int hour, int min,
                          BigDecimal sec, TimeZone timeZone, boolean isNegative)
        throws DateTimeException
    {
        super.setParams(timeZone);

        this.year = year;
        this.month = inputMonth(month);
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        this.isNegative = isNegative;

        if (!DateTimeUtil.isDateValid(year, this.month, day)) {
            throw new DateTimeException();
        }

        if (!DateTimeUtil.isTimeValid(hour, min, sec.intValue())) {
            throw new DateTimeException();
        }
    }
    
    private static final TimeZone Z_TIME_ZONE = new TimeZone(0);

    public void setParams(java.util.Date date)
    {
        // Fixes the zone at offset zero before the Calendar is built from it, so the fields below
        // are the UTC reading of the instant; isNegative is not set here.
        setParams(Z_TIME_ZONE);

        Calendar cal = Calendar.getInstance(super.getTimeZone().toJavaUtilTimeZone());
        cal.setTime(date);

        year = cal.get(Calendar.YEAR);

        month = inputMonth(cal.get(Calendar.MONTH));
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);

        // Second 5 and millisecond 250 give 5250, which movePointLeft(3) turns into 5.250.
        int millis = cal.get(Calendar.SECOND) * 1000 + cal.get(Calendar.MILLISECOND);

        sec = new BigDecimal(millis).movePointLeft(3);
    }

    public java.util.Date toJavaUtilDate()
    {
        java.util.TimeZone tz;
        if (timeZone != null) {
            tz = timeZone.toJavaUtilTimeZone();
        } else {
            // Without a zone, the fields are read as GMT.
            tz = java.util.TimeZone.getTimeZone("GMT+00:00");
        }

        GregorianCalendar cal = new GregorianCalendar(tz);
        // whole seconds first, the fraction is set as milliseconds below
        cal.set(year, outputMonth(month),
                day, hour, min, sec.intValue());

        // Keeps only the fraction, in milliseconds: 5.250 becomes 5250, and 5250 % 1000 gives 250.
        int mSec = sec.movePointRight(3).intValue() % 1000;
        cal.set(Calendar.MILLISECOND, mSec);
        // The sign maps to the calendar era rather than to a negative year.
        if (isNegative) {
            cal.set(Calendar.ERA, GregorianCalendar.BC);
        } else {
            cal.set(Calendar.ERA, GregorianCalendar.AD);
        }
        return cal.getTime();
    }

    public String toString()
    {
        String ret;

        String datePart = DateTimeUtil.toFourDigitStr(year);
        datePart += "-" + DateTimeUtil.toTwoDigitStr(month);
        datePart += "-" + DateTimeUtil.toTwoDigitStr(day);

        ret = DateTimeUtil.toTwoDigitStr(hour);
        ret += ":" + DateTimeUtil.toTwoDigitStr(min);
        ret += ":" + DateTimeUtil.toTwoDigitStr(sec);

        ret = datePart + "T" + ret;

        if (timeZone != null) {
            ret += timeZone.toString();
        }

        // The sign goes in front of the whole text, date included.
        if (isNegative) {
            ret = "-" + ret;
        }
        return ret;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public void setMonth(int month)
    {
        // Only values above 12 are rejected, and the value is stored as given, without the
        // inputMonth step that setParams applies.
        if (month > 12) {
            throw new RuntimeException("Cannot set month to value > 12. Supplied value: " + month);
        }

        this.month = month;
    }

    public void setDay(int day)
    {
        // Only values above 31 are rejected; the day is not checked against the month or year.
        if (day > 31) {
            throw new RuntimeException("Cannot set day to value > 31. Supplied value: " + day);
        }

        this.day = day;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public void setMinute(int min)
    {
        this.min = min;
    }

    public void setSecond(BigDecimal sec)
    {
        this.sec = sec;
    }

    public int getMonth()
    {
        return outputMonth(month);
    }

    public int getDay()
    {
        return day;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMin()
    {
        // Alias of getMinute; getSec below likewise delegates to getSecond.
        return getMinute();
    }

    public int getMinute()
    {
        return min;
    }

    public BigDecimal getSec()
    {
        return getSecond();
    }

    public BigDecimal getSecond()
    {
        return sec;
    }
}
