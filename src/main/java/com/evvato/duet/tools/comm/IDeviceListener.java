/*
 * Declares the callbacks a device handler implements: port setup, command queueing, poll and
 * heartbeat ticks, incoming data, online, offline and error states, and parsing a response buffer.
 */
package com.evvato.duet.tools.comm;

import com.evvato.duet.tools.lang.ByteBuffer;

public interface IDeviceListener
{
    public void setCommPort();
    public void enQueue(byte[] cmd, int cmdLen);
    public void deQueue();
    public void pollEvent();
    public void heartbeatEvent();
    public void handleIncomingData(int nLength, byte[] bResponse);
    public void handleOnlineEvent();
    public void handleOfflineEvent();
    public void handleErrorEvent(int nErrorType);
    public void parseResponse(ByteBuffer backBuffer);
}
