/*
 * Checks that TransportMethodHelper.toBytes gives the US-ASCII bytes of the name for each of the
 * five TransportMethod constants.
 */
package com.garnetor.transport.util;

import static org.junit.Assert.assertEquals;

import org.garnetor.transport.TransportMethod;
import org.junit.Test;

public class TransportMethodHelperTest
{
    @Test
    public void toBytesGivesEachMethodsName() throws Exception
    {
        TransportMethod[] methods = { TransportMethod.POST, TransportMethod.GET, TransportMethod.PUT,
            TransportMethod.DELETE, TransportMethod.HEAD };
        String[] names = { "POST", "GET", "PUT", "DELETE", "HEAD" };
        for (int i = 0; i < methods.length; i++)
        {
            // The two arrays line up by index, so methods[i] is paired with names[i].
            assertEquals(names[i], new String(TransportMethodHelper.toBytes(methods[i]), "US-ASCII"));
        }
    }
}
