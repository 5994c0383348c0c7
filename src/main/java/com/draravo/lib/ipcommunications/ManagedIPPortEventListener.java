/*
 * Callbacks that a ManagedIPPort sends to its owner, each carrying the sending port. Incoming data
 * arrives as both a String and bytes.
 */
package com.draravo.lib.ipcommunications;

public interface ManagedIPPortEventListener {
	void ManagedIPPort_handleConnected(ManagedIPPort managedPort, String description, int statusCode);

	void ManagedIPPort_handleConnectionStatus(ManagedIPPort managedPort, String connectionEvent, String description, int statusCode);

	void ManagedIPPort_handleDisconnected(ManagedIPPort managedPort, String description, int statusCode);

	/**
	 * Raised when the port becomes ready to send, and again on ticks where the comms state has not
	 * moved.
	 */
	void ManagedIPPort_handleCommunicationInit(ManagedIPPort managedPort);

	/**
	 * Raised on ticks where comms is UP and keep-alives are enabled.
	 */
	void ManagedIPPort_handleKeepAlive(ManagedIPPort managedPort);

	void ManagedIPPort_handleDataIn(ManagedIPPort managedPort, String rxData, byte[] rxDataBytes);

	void ManagedIPPort_handleError(ManagedIPPort managedPort, String description, int errorCode);

	void ManagedIPPort_handleDebugInfo(ManagedIPPort managedPort, String message);
}
