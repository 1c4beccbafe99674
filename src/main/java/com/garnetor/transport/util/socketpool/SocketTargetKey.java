package com.garnetor.transport.util.socketpool;

/**
 * Identifies the target of a pooled socket: userinfo, which may be null, host and port.
 */
public class SocketTargetKey
{
    /* package */ final String userinfo;
    /* package */ final String host;
    /* package */ final int port;

    public SocketTargetKey(String userinfo, String host, int port)
    {
        this.userinfo = userinfo;
        this.host = host;
        this.port = port;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof SocketTargetKey))
            return false;

        SocketTargetKey other = (SocketTargetKey) o;
        return (port == other.port) && host.equals(other.host)
            && ((userinfo == null) ? (other.userinfo == null) : userinfo.equals(other.userinfo));
    }

    public int hashCode()
    {
        return (host.hashCode() * 31 + port) * 31 + ((userinfo == null) ? 0 : userinfo.hashCode());
    }
}
