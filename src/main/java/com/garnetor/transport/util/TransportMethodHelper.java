/*
 * Maps each TransportMethod to the US-ASCII bytes of its toString, computed once when the class
 * loads and returned as shared arrays.
 */
package com.garnetor.transport.util;

import java.io.UnsupportedEncodingException;

import org.garnetor.transport.TransportMethod;
import org.garnetor.util.RuntimeWrappedException;

public class TransportMethodHelper
{
	/**
	 * Filled by the static block, so an encoding failure there stops class initialisation with
	 * RuntimeWrappedException.
	 */
	private static final byte __POST[];
	private static final byte __GET[];
	private static final byte __PUT[];
	private static final byte __DELETE[];
    private static final byte __HEAD[];

	static
	{
		try
		{
			__POST	 = TransportMethod.POST.toString().getBytes("US-ASCII");
			__GET	 = TransportMethod.GET.toString().getBytes("US-ASCII");
			__PUT	 = TransportMethod.PUT.toString().getBytes("US-ASCII");
			__DELETE = TransportMethod.DELETE.toString().getBytes("US-ASCII");
            __HEAD   = TransportMethod.HEAD.toString().getBytes("US-ASCII");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeWrappedException(e);
		}
	}

	public static byte[] toBytes(TransportMethod method)
	{
        try
        {
    		// Dispatches on the numeric value, 0 to 4; any other value gets a freshly encoded
    		// "Invalid state" array instead of an exception.
    		switch (method.value())
    		{
        		case 0: // POST
        			return __POST;
        		case 1: // GET
        			return __GET;
        		case 2: // PUT
        			return __PUT;
        		case 3: // DELETE
        			return __DELETE;
                case 4: // HEAD
                    return __HEAD;
        		default:
                    return "Invalid state".getBytes("US-ASCII");
            }
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeWrappedException(e);
		}
	}
}
