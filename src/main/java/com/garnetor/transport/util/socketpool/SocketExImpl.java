package com.garnetor.transport.util.socketpool;

import com.garnetor.transport.util.SocketEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * A socket of a SocketPool, with the target key it is pooled under.
 */
public class SocketExImpl implements SocketEx
{
    private final SocketPool pool;
    private final SocketTargetKey key;
    private final Object socketExtData;
    private Map properties;
    private int updateInterval;
    private long poolingTimestamp;
    private Socket socket;

    public SocketExImpl(SocketPool pool, SocketTargetKey key, Map properties, Object socketExtData)
    {
        this.pool = pool;
        this.key = key;
        this.properties = properties;
        this.socketExtData = socketExtData;
    }

    /**
     * Connects through the pool's newSocket, greets the server through its hello, then counts as
     * in use.
     */
    /* package */ void open(int timeout) throws IOException
    {
        socket = pool.newSocket(this, key.host, key.port, timeout);
        pool.hello(this, key.userinfo, key.host, key.port);
        pool.addSocketToCurrentlyUsed(this);
    }

    public InputStream getInputStream() throws IOException
    {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }

    public Object getSocketExtData()
    {
        return socketExtData;
    }

    public void release()
    {
        pool.returnSocketToPool(key, this);
    }

    /**
     * Takes the socket out of the pool again, as in use.
     */
    /* package */ void unrelease()
    {
        pool.addSocketToCurrentlyUsed(this);
    }

    public void close() throws IOException
    {
        close(false, true);
    }

    /**
     * With pooling, hands the socket back like release. Otherwise ends it: the pool's quit first
     * when quit is set, then the socket is closed, even when quit fails, and leaves the pool.
     */
    /* package */ void close(boolean pooling, boolean quit) throws IOException
    {
        if (pooling)
        {
            release();
            return;
        }
        try
        {
            if (quit)
                pool.quit(this);
        }
        finally
        {
            pool.removeSocketCompletelly(key, this);
            socket.close();
        }
    }

    /**
     * Sets the read timeout; a negative one leaves it as it is. A closed socket throws.
     */
    /* package */ void setTimeout(int timeout) throws IOException
    {
        if (timeout >= 0)
            socket.setSoTimeout(timeout);
    }

    /* package */ void setProperties(Map properties)
    {
        this.properties = properties;
    }

    /* package */ void setUpdateInterval(int updateInterval)
    {
        this.updateInterval = updateInterval;
    }

    /* package */ long getPoolingTimestamp()
    {
        return poolingTimestamp;
    }

    /* package */ void setPoolingTimestamp(long poolingTimestamp)
    {
        this.poolingTimestamp = poolingTimestamp;
    }

    /**
     * True while the connection looks sound: a read with a 1 ms timeout finds nothing. End of
     * stream, an error or unasked-for bytes give false. The read timeout is set back afterwards.
     */
    /* package */ boolean checkSocketByAttempToRead()
    {
        try
        {
            int timeout = socket.getSoTimeout();
            socket.setSoTimeout(1);
            try
            {
                socket.getInputStream().read();
                return false;
            }
            catch (SocketTimeoutException e)
            {
                return true;
            }
            finally
            {
                socket.setSoTimeout(timeout);
            }
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
