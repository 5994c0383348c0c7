/*
 * Holds identity strings, each defaulting to empty; BridgeManager passes the same instance to
 * every bridge it creates.
 */
package com.evvato.whitemoose.proxy.communications;

public class ClientInfo
{
	public String Manufacturer = "";
	public String Model = "";
	public String SerialNo = "";
	public String SoftVersion = "";
	public String HardVersion = "";
	public String HostName = "";
	public String PeerGroup = "";
	public String ProtocolVersion = "";
}
