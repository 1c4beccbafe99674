package com.garnetor.transport.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A client connection handed out by a socket pool.
 */
public interface SocketEx
{
    /** Returns the stream that reads from the connection. */
    public InputStream getInputStream() throws IOException;

    /** Returns the stream that writes to the connection. */
    public OutputStream getOutputStream() throws IOException;

    /** Hands the connection back to its pool for reuse. */
    public void release();

    /** Ends the connection for good. */
    public void close() throws IOException;

    /** Returns the data the pool's GetExtension gave this connection when it was opened. */
    public Object getSocketExtData();
}
