package com.evvato.duet.tools.net.tcp;

/**
 * Hears a SocketConnection: the data it receives, and its status (the IPPort status codes:
 * 1 connected, -1 timeout, -2 closed, -4 failed connect).
 */
public interface SocketConnectionListener {
    public void handleReceive(int bytesReceived, byte[] data);
    /**
     * Negative codes are failures; only 1 means the link is up.
     */
    public void handleSocketStatus(int status);
}
