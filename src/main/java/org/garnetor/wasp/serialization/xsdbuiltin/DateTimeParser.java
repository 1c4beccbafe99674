package org.garnetor.wasp.serialization.xsdbuiltin;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the lexical form of xsd:dateTime.
 */
public class DateTimeParser {

    /** [-]yyyy-mm-ddThh:mm:ss[.s+][Z|(+|-)hh:mm] */
    private static final Pattern DATE_TIME = Pattern.compile(
        "(-)?(\\d{4,})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2}(?:\\.\\d+)?)"
        + "(Z|([+-])(\\d{2}):(\\d{2}))?");

    /**
     * Sets the parsed values on dateTime through its setParams, so its checks apply.
     */
    public static void parseDateTime(String text, DateTime dateTime)
        throws DateTimeException
    {
        Matcher m = DATE_TIME.matcher(text);
        if (!m.matches()) {
            throw new DateTimeException();
        }
        try {
            TimeZone timeZone = null;
            if (m.group(8) != null) {
                int offset = 0;
                if (m.group(9) != null) {
                    offset = Integer.parseInt(m.group(10)) * 60 + Integer.parseInt(m.group(11));
                    if (m.group(9).equals("-")) {
                        offset = -offset;
                    }
                }
                timeZone = new TimeZone(offset);
            }
            // setParams takes the month counted from 0
            dateTime.setParams(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) - 1,
                               Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                               Integer.parseInt(m.group(6)), new BigDecimal(m.group(7)),
                               timeZone, m.group(1) != null);
        } catch (NumberFormatException e) {
            // a year too large for an int
            throw new DateTimeException();
        }
    }
}
