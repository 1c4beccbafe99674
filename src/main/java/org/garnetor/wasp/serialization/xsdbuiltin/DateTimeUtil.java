package org.garnetor.wasp.serialization.xsdbuiltin;

import java.math.BigDecimal;

/**
 * Checks and formatting shared by the xsd date and time types.
 */
public class DateTimeUtil {

    private static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Month from 1 to 12 and a day within that month; 29 February in leap years only.
     */
    public static boolean isDateValid(int year, int month, int day)
    {
        if (month < 1 || month > 12 || day < 1) {
            return false;
        }
        boolean leap = (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
        return day <= ((month == 2 && leap) ? 29 : DAYS_IN_MONTH[month - 1]);
    }

    /**
     * Hour 0 to 23, minute and second 0 to 59.
     */
    public static boolean isTimeValid(int hour, int min, int sec)
    {
        return hour >= 0 && hour <= 23 && min >= 0 && min <= 59 && sec >= 0 && sec <= 59;
    }

    /** Pads with zeros to at least 4 digits. */
    public static String toFourDigitStr(int value)
    {
        return pad(String.valueOf(value), 4);
    }

    /** Pads with zeros to at least 2 digits. */
    public static String toTwoDigitStr(int value)
    {
        return pad(String.valueOf(value), 2);
    }

    /**
     * Pads the whole seconds to 2 digits and keeps the fraction as it is: 5.5 gives "05.5".
     */
    public static String toTwoDigitStr(BigDecimal sec)
    {
        String str = sec.toPlainString();
        return (sec.intValue() < 10) ? "0" + str : str;
    }

    private static String pad(String str, int digits)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = str.length(); i < digits; i++) {
            buffer.append('0');
        }
        return buffer.append(str).toString();
    }
}
