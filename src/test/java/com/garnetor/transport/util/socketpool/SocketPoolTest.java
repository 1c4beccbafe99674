/*
 * Drives a SocketPool against a loopback server whose acceptor thread queues every connection it
 * accepts. A test tells a reused socket from a new one by whether another connection arrives. The
 * stub extension decides protocol-level reuse and socket-level checking. The server-side sockets
 * read end of stream once the pool has closed its end. Each test ends with the pool cleared and
 * the server closed.
 */
package com.garnetor.transport.util.socketpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garnetor.transport.util.SocketEx;

public class SocketPoolTest
{
    private static final String HOST = "127.0.0.1";

    private ServerSocket server;
    /**
     * The acceptor thread fills this with the server end of each connection the pool opens.
     */
    private final BlockingQueue<Socket> accepted = new LinkedBlockingQueue<Socket>();
    private final SocketPool pool = new SocketPool(4);

    /** Checks at socket level when asked to, and reuses at protocol level when told to. */
    private static class Extension implements SocketPool.GetExtension
    {
        private final boolean check;
        private final boolean reuse;

        Extension(boolean check, boolean reuse)
        {
            this.check = check;
            this.reuse = reuse;
        }

        public boolean throughlyCheckAtSocketLevel()
        {
            return check;
        }

        public boolean canReuseSocketAtProtocolLevel(SocketEx candidateSocket)
        {
            // Reuse needs the flag and the extension data "ext" that getSocketExtData gives, so
            // this also checks that the pool passes that data to the socket.
            return reuse && "ext".equals(candidateSocket.getSocketExtData());
        }

        public Object getSocketExtData()
        {
            return "ext";
        }
    }

    @Before
    public void startServer() throws IOException
    {
        // Port 0 takes any free port. The backlog is 10 and only the loopback address is bound.
        server = new ServerSocket(0, 10, InetAddress.getByName(HOST));
        Thread acceptor = new Thread() {
            public void run()
            {
                try
                {
                    while (true)
                        accepted.add(server.accept());
                }
                catch (IOException e)
                {
                    // server closed
                }
            }
        };
        // A daemon thread does not keep the JVM alive. Its loop ends when server.close makes
        // accept throw.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @After
    public void stop() throws IOException
    {
        pool.clear();
        server.close();
    }

    private SocketEx get(SocketPool.GetExtension extension) throws IOException
    {
        return pool.get(null, HOST, server.getLocalPort(), 5000, 0, null, extension);
    }

    private Socket nextAccepted() throws InterruptedException
    {
        Socket socket = accepted.poll(5, TimeUnit.SECONDS);
        assertNotNull("no connection accepted", socket);
        return socket;
    }

    private void assertNoMoreConnections() throws InterruptedException
    {
        // A short wait is enough to show that the pool opened no new connection.
        assertNull(accepted.poll(200, TimeUnit.MILLISECONDS));
    }

    private static void assertEndOfStream(Socket peer) throws IOException
    {
        // The timeout turns a hang into a failure, and -1 means the pool closed its end.
        peer.setSoTimeout(5000);
        assertEquals(-1, peer.getInputStream().read());
    }

    @Test
    public void socketCarriesBytesBothWays() throws Exception
    {
        SocketEx socket = pool.get(null, HOST, server.getLocalPort(), 5000, 0, null);
        Socket peer = nextAccepted();
        socket.getOutputStream().write('a');
        assertEquals('a', peer.getInputStream().read());
        peer.getOutputStream().write('b');
        assertEquals('b', socket.getInputStream().read());
    }

    @Test
    public void releasedSocketIsReusedForTheSameTarget() throws Exception
    {
        SocketEx first = get(new Extension(false, true));
        nextAccepted();
        first.release();
        assertSame(first, get(new Extension(false, true)));
        assertNoMoreConnections();
    }

    @Test
    public void socketRefusedAtProtocolLevelIsClosedAndReplaced() throws Exception
    {
        SocketEx first = get(new Extension(false, false));
        Socket firstPeer = nextAccepted();
        first.release();
        // The refused socket is expected to be closed, so its peer sees end of stream, and a new
        // connection is made in its place.
        assertNotSame(first, get(new Extension(false, false)));
        assertEndOfStream(firstPeer);
        nextAccepted();
    }

    @Test
    public void readCheckKeepsSoundSocketAndReplacesOneWhosePeerClosed() throws Exception
    {
        SocketEx first = get(new Extension(true, true));
        Socket peer = nextAccepted();
        first.release();
        // The peer is still open, so the check is expected to pass and the same socket comes back.
        assertSame(first, get(new Extension(true, true)));
        assertNoMoreConnections();

        first.release();
        peer.close();
        // The pause lets the close reach the pool's side before the check. The check should then
        // see end of stream and replace the socket.
        Thread.sleep(100);
        assertNotSame(first, get(new Extension(true, true)));
        nextAccepted();
    }

    @Test
    public void clearClosesPooledAndHandedOutSockets() throws Exception
    {
        SocketEx pooled = get(new Extension(false, true));
        Socket pooledPeer = nextAccepted();
        get(new Extension(false, true));
        Socket usedPeer = nextAccepted();
        pooled.release();

        pool.clear();
        assertEndOfStream(pooledPeer);
        assertEndOfStream(usedPeer);
    }
}
