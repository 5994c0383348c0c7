package com.draravo.lib.ipcommunications;

/**
 * Class that defines the callback interface to be implemented by
 * the owner of the IPDaemon instance.
 *
 */
public interface IPDaemonEventListener
{
	/*********************************************/
	// Events raised by the IPDaemon
	/*********************************************/

	//Occurs when a connection is established.
	public void IPDaemon_handleConnected(IPDaemon ipdaemon,
										String connid,
										String Description,
										int StatusCode);
	//Occurs when the status of a connection changes.
	public void IPDaemon_handleConnectionStatus(IPDaemon ipdaemon,
											   String connid,
											   String ConnectionEvent,
											   String Description,
											   int StatusCode);
	//Occurs when a connection is terminated.
	public void IPDaemon_handleDisconnected(IPDaemon ipdaemon,
										   String connid,
										   String Description,
										   int StatusCode);
	//Occurs when the connection is ready to send data.
	public void IPDaemon_handleReadyToSend(IPDaemon ipdaemon,
										  String connid);
	//Occurs when a local or remote socket error occurs.
	public void IPDaemon_handleError(IPDaemon ipdaemon,
									String connid,
									String Description,
									int ErrorCode);
	//Fired every time a message has been received from the remote host.
	public void IPDaemon_handleDataIn(IPDaemon ipdaemon,
									 String connid,
									 boolean EOL,
									 String Text,
									 byte[] TextB);
	//Passes debug info for user to see.
	public void IPDaemon_handleDebugInfo(IPDaemon ipdaemon,
										String connid,
										String DebugInfo);
}
