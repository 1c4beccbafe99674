/*
 * Pools reusable SocketEx connections per user-info/host/port key. get first takes the most
 * recently returned idle socket for the key, drops any that fail the age, socket-level or
 * protocol-level checks, and opens a new one when none is left. Sockets report back through
 * returnSocketToPool, addSocketToCurrentlyUsed and removeSocketCompletelly, which move them
 * between the idle lists and the in-use set. A single poolLock guards both collections, and clear
 * empties them under the lock before closing every socket. Age and check limits come from system
 * properties read once when the class loads.
 */
package com.garnetor.transport.util.socketpool;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.SocketEx;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocketPool
{
    static final Category log = Category.getCategory(SocketPool.class.getName());
    
    /**
     * Lets callers of get add their own reuse rules and extra data for new sockets;
     * GenericGetExtension skips the thorough check, accepts every socket at protocol level and
     * supplies null data.
     */
    public static interface GetExtension
    {
        public boolean throughlyCheckAtSocketLevel();
        public boolean canReuseSocketAtProtocolLevel(SocketEx candidateSocket);
        public Object getSocketExtData();
    }

    private static class GenericGetExtension implements GetExtension
    {
        public boolean throughlyCheckAtSocketLevel()
        {
            return false;
        }

        public boolean canReuseSocketAtProtocolLevel(SocketEx candidateSocket)
        {
            return true;
        }

        public Object getSocketExtData()
        {
            return null;
        }
    }

    public static final String TIMEOUT_PROPERTY = "ssj.socket.pooling.timeout.millis";
    public static final String USE_CHECK_PROPERTY = "ssj.use.socket.check";
    
    private static final boolean USE_SOCKET_POOLING_TIMEOUT;
    private static final long SOCKET_POOLING_TIMEOUT;
    private static final boolean USE_SOCKET_CHECK;

    private static final GetExtension GENERIC_GET_EXTENSION;

    /**
     * The age limit is on only when the timeout property parses as a long; with it absent or
     * malformed, useTimeout stays false and the 18000 default is stored but never checked.
     */
    static
    {
        long timeout = 18000;  // 18 seconds
        String timeoutStr = System.getProperty(TIMEOUT_PROPERTY);
        boolean useTimeout = false;
        if (timeoutStr != null)
        {
            try
            {
                timeout = Long.parseLong(timeoutStr);
                useTimeout = true;
            }
            catch (NumberFormatException e)
            {
                // don't use it
            }
        }
        SOCKET_POOLING_TIMEOUT =  timeout;
        USE_SOCKET_POOLING_TIMEOUT = useTimeout;
        String use = System.getProperty(USE_CHECK_PROPERTY,
            "true");
        // Boolean.valueOf treats only "true", in any case, as true, so the check is on by default
        // and any other text turns it off.
        USE_SOCKET_CHECK = Boolean.valueOf(use).booleanValue();
        
        GENERIC_GET_EXTENSION = new GenericGetExtension();
    }

    /**
     * Idle sockets per key, taken from and added at the list end; an emptied list stays in the
     * map.
     */
    private final Map/*<SocketTargetKey, List<SocketExImpl>>*/ pool;
    private final Set/*<SocketExImpl>*/ currentlyUsed;
    /**
     * Guards both pool and currentlyUsed; every read or change of either happens inside it.
     */
    private final Object poolLock = new Object();

    public SocketPool(int initialSize)
    {
        // Sized for HashMap's default 0.75 load factor, so initialSize entries fit without
        // rehashing: 30 gives capacity 41.
        final int hashMapSize = initialSize*4/3 + 1;
        pool = new HashMap/*<SocketTargetKey, List<SocketExImpl>>*/(hashMapSize);
        currentlyUsed = new HashSet/*<SocketExImpl>*/(hashMapSize);
    }

    public SocketEx get(String userinfo, String host, int port, int timeout, int updateInterval, Map properties)
        throws UnknownHostException, IOException
    {
        return get(userinfo, host, port, timeout, updateInterval, properties, GENERIC_GET_EXTENSION);
    }

    /**
     * Timeout and properties are applied to reused sockets as well as new ones, and the update
     * interval is set on whichever socket is returned.
     */
    public SocketEx get(String userinfo, String host, int port, int timeout,
        int updateInterval, Map properties, GetExtension extension)
        throws UnknownHostException, IOException
    {
        final SocketTargetKey key = new SocketTargetKey(userinfo, host, port);
        
        SocketExImpl connection = getSocketFromPool(key, extension);
        if (connection == null)
        {
            connection = newSocketExImpl(key, timeout, properties, extension);
        }
        else
        {
            // unrelease comes before reconfiguring; if setTimeout or setProperties fails, that
            // socket is closed, its close errors are ignored, and a fresh socket is opened
            // instead.
            connection.unrelease();
            try
            {
                connection.setTimeout(timeout);
                connection.setProperties(properties);
            }
            catch (IOException e)
            {
                try
                {
                    // close connection
                    connection.close();
                }
                catch (IOException ex)
                {
                    // ignore
                }
                connection = newSocketExImpl(key, timeout, properties, extension);
            }
        }
        connection.setUpdateInterval(updateInterval);
        return connection;
    }

    /**
     * Pops candidates newest first and closes every rejected one while still holding the lock, so
     * a stale socket never goes back into the list; null means the key had nothing usable.
     */
    private SocketExImpl getSocketFromPool(final SocketTargetKey key, final GetExtension extension)
    {
        synchronized (poolLock) {
            final List sockets = (List) pool.get(key);
            if (sockets != null) {
                while (!sockets.isEmpty()) {
                    final SocketExImpl candidateSocket = (SocketExImpl) sockets.remove(sockets.size() - 1);
                    if (canReuseSocket(candidateSocket, extension.throughlyCheckAtSocketLevel())
                        && extension.canReuseSocketAtProtocolLevel(candidateSocket)) {
                        return candidateSocket;
                    }
                    else
                    {
                        // not reusable, discard it
                        try
                        {
                            candidateSocket.close(false, true);
                        }
                        catch (IOException e)
                        {
                            // ignore
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Example with a limit of 18000: a socket pooled at 100000 passes at 115000 (age 15000) and
     * fails at 120000; the read check runs only when both the caller and the property ask for it.
     */
    private boolean canReuseSocket(SocketExImpl candidateSocket, boolean throughlyCheck)
    {
        // there is no timeout (hurray) or it is but we did not get over it yet
        return (!USE_SOCKET_POOLING_TIMEOUT
            || ((System.currentTimeMillis() - candidateSocket.getPoolingTimestamp()) < SOCKET_POOLING_TIMEOUT))
                // we didn't want to check the socket or the socket looks in a consistent state
                && (!throughlyCheck || !USE_SOCKET_CHECK
                    || candidateSocket.checkSocketByAttempToRead());
    }

    private SocketExImpl newSocketExImpl(final SocketTargetKey key, int timeout, Map properties, GetExtension extension) throws IOException
    {
        final SocketExImpl connection = new SocketExImpl(this, key, properties,
            extension.getSocketExtData());
        connection.open(timeout);
        return connection;
    }
    
    /* package */ void addSocketToCurrentlyUsed(SocketExImpl socket)
    {
        // Adds the socket to the in-use set so that clear can close it as well.
        synchronized (poolLock)
        {
            currentlyUsed.add(socket);
        }
    }

    /* package */ void returnSocketToPool(SocketTargetKey key, SocketExImpl socketEx)
    {
        // The timestamp is taken only when the age limit is on, because otherwise canReuseSocket
        // never reads it.
        if (USE_SOCKET_POOLING_TIMEOUT)
        {
            socketEx.setPoolingTimestamp(System.currentTimeMillis());
        }
        synchronized (poolLock)
        {
            currentlyUsed.remove(socketEx);
            List sockets = (List) pool.get(key);
            if (sockets == null)
            {
                sockets = new ArrayList/*<SocketExImpl>*/();
                pool.put(key, sockets);
            }
            sockets.add(socketEx);
        }
    }
    
    /* package */ void removeSocketCompletelly(SocketTargetKey key, SocketExImpl socketEx)
    {
        // Drops the socket from the in-use set and its key's idle list; an emptied list stays in
        // the map.
        synchronized (poolLock)
        {
            currentlyUsed.remove(socketEx);
            List sockets = (List) pool.get(key);
            if (sockets != null)
            {
                sockets.remove(socketEx);
            }
        }
    }

    /**
     * Copies and empties both collections under the lock, then closes outside it, so callers of
     * get or return are not held up by slow closes.
     */
    public void clear()
    {
        Map oldPoolClone = null;
        Set oldCurrentlyUsedClone = null;
        synchronized (poolLock)
        {
            // A shallow clone, so the copy keeps the same list objects that were in the pool.
            oldPoolClone = (Map) ((HashMap) pool).clone();
            pool.clear();
            oldCurrentlyUsedClone = (Set) ((HashSet) currentlyUsed).clone();
            currentlyUsed.clear();
        }
        
        Collection sockets;
        for (Iterator socketListsIter = oldPoolClone.values().iterator(); socketListsIter.hasNext(); )
        {
            sockets = (Collection) socketListsIter.next();
            if (sockets != null) closeCollectionOfSockets(sockets);
        }
        closeCollectionOfSockets(oldCurrentlyUsedClone);
    }

    /**
     * Each close error is ignored so that one failing socket does not stop the rest from being
     * closed.
     */
    private void closeCollectionOfSockets(Collection sockets)
    {
        SocketExImpl socket;
        for (Iterator socketIter = sockets.iterator(); socketIter.hasNext(); )
        {
            socket = (SocketExImpl) socketIter.next();
            try
            {
                // close anyway, no socket pooling
                socket.close(false, true);
            }
            catch (IOException e)
            {
                // ignore
            }
        }
   }

    /**
     * Hook for subclasses; a negative timeout leaves the socket's default SO_TIMEOUT, while 0
     * means no read timeout in java.net.Socket.
     */
    protected Socket newSocket(SocketEx socket, String server, int port, int timeout) throws IOException
    {
        Socket newSocket= new Socket(server, port);
        if (timeout >= 0)
            newSocket.setSoTimeout(timeout);

        return newSocket;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void hello(SocketEx socket, String userinfo, String server, int port) throws IOException
    {
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void quit(SocketEx socket) throws IOException
    {
    }
}
