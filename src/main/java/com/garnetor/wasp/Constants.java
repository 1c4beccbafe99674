package com.garnetor.wasp;

/**
 * Names shared across the runtime.
 */
public class Constants
{
    /** Charset name of UTF-8, as String and byte conversions take it. */
    public static final String UTF_8 = "UTF-8";
}
