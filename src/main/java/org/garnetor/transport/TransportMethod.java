package org.garnetor.transport;

/**
 * The transport methods a request can use. Each has a fixed numeric value, from 0 for POST to 4
 * for HEAD, and its name as its string form.
 */
public final class TransportMethod
{
    public static final TransportMethod POST = new TransportMethod(0, "POST");
    public static final TransportMethod GET = new TransportMethod(1, "GET");
    public static final TransportMethod PUT = new TransportMethod(2, "PUT");
    public static final TransportMethod DELETE = new TransportMethod(3, "DELETE");
    public static final TransportMethod HEAD = new TransportMethod(4, "HEAD");

    private final int value;
    private final String name;

    private TransportMethod(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    /** Returns the method's numeric value. */
    public int value()
    {
        return value;
    }

    /** Returns the method's name, for example "POST". */
    public String toString()
    {
        return name;
    }
}
