package org.garnetor.wasp.serialization.xsdbuiltin;

/**
 * Thrown for a date or time value that is malformed or does not exist.
 */
public class DateTimeException extends Exception {

    public DateTimeException()
    {
    }
}
