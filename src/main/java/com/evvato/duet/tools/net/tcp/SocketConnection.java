/*
 * Forwards TCP connection control to an IPPort and turns its callbacks into the two
 * SocketConnectionListener calls. Connection changes and errors become handleSocketStatus codes,
 * and incoming data becomes handleReceive.
 */
package com.evvato.duet.tools.net.tcp;

import com.draravo.lib.ipcommunications.IPPort;
import com.draravo.lib.ipcommunications.IPPortEventListener;

/**
 * A TCP client connection for device modules: a thin adapter on IPPort, which does the work,
 * reporting to a SocketConnectionListener.
 */
public class SocketConnection implements IPPortEventListener {
    private IPPort m_Port;
    private SocketConnectionListener m_Listener;

    /**
     * The listener is assigned first, so it is already in place when the IPPort is created with
     * this object as its listener.
     */
    public SocketConnection(String host, int port, int bufSize, SocketConnectionListener listener) {
        m_Listener = listener;
        m_Port = new IPPort(host, port, bufSize, this);
    }

    public void setAddressAndPort(String host, int port) { m_Port.setAddressAndPort(host, port); }
    public boolean connect() { return m_Port.connect(); }
    public void disconnect() { m_Port.disconnect(); }
    public boolean isConnected() { return m_Port.isConnected(); }
    public void dispose() { m_Port.dispose(); }
    public void write(byte[] data) { m_Port.write(data); }

    public void IPPort_handleConnected(IPPort ipport, String description, int statuscode) { m_Listener.handleSocketStatus(IPPort.CONNECTED); }
    public void IPPort_handleDisconnected(IPPort ipport, String description, int statuscode) { m_Listener.handleSocketStatus(IPPort.CLOSED); }
    /**
     * Error codes pass through unchanged and share handleSocketStatus with the CONNECTED and
     * CLOSED constants, so listeners tell them apart by value.
     */
    public void IPPort_handleError(IPPort ipport, String description, int errorcode) { m_Listener.handleSocketStatus(errorcode); }
    /**
     * The length passed is the length of the text string, not of the byte array.
     */
    public void IPPort_handleDataIn(IPPort ipport, boolean EOL, String text, byte[] textB) { m_Listener.handleReceive(text.length(), textB); }
    /**
     * Only FAILED_CONNECT is forwarded from this callback, and any other status is dropped.
     */
    public void IPPort_handleConnectionStatus(IPPort ipport, String ConnectionEvent, String description, int statuscode) { if (statuscode == IPPort.FAILED_CONNECT) m_Listener.handleSocketStatus(statuscode); }
    public void IPPort_handleReadyToSend(IPPort ipport) { }
    public void IPPort_handleDebugInfo(IPPort ipport, String message) { }
}
