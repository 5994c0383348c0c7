package com.draravo.lib.ipcommunications.tests;

import com.draravo.lib.ipcommunications.IPDaemon;
import com.draravo.lib.ipcommunications.IPDaemonEventListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * STAND-IN for the telnet console of an AMX NetLinx master (a device that is not rebuilt here),
 * built on the project's own IPDaemon: it keeps each connection and answers the two lines that
 * IPPort_TestApp sends, "msg on" and "hello". Argument: [port], by default 23.
 */
public class NetLinxConsoleStandIn implements IPDaemonEventListener {
	public Vector m_Received = new Vector();		// the lines received, in order
	private IPDaemon m_Daemon;
	private Hashtable m_Lines = new Hashtable();	// connection id -> the line being received

	public NetLinxConsoleStandIn(int port) {
		m_Daemon = new IPDaemon(port, "NetLinx console stand-in", this);
	}

	public void IPDaemon_handleConnected(IPDaemon ipdaemon, String connid, String Description, int StatusCode) {
		System.out.println("CONSOLE: connected " + connid);
		m_Lines.put(connid, new StringBuffer());
		m_Daemon.write(connid, "Welcome to the NetLinx console stand-in\r\n>".getBytes());
	}

	public void IPDaemon_handleDataIn(IPDaemon ipdaemon, String connid, boolean EOL, String Text, byte[] TextB) {
		StringBuffer line = (StringBuffer)m_Lines.get(connid);
		for (int n = 0; n < Text.length(); n++) {
			char c = Text.charAt(n);
			if (c != '\r' && c != '\n') {
				line.append(c);
			} else if (line.length() > 0) {
				String command = line.toString().trim();
				line.setLength(0);
				m_Received.add(command);
				System.out.println("CONSOLE: " + command);
				if (command.equalsIgnoreCase("msg on"))
					m_Daemon.write(connid, "Extended diagnostic information messages turned on.\r\n>".getBytes());
				else if (command.equalsIgnoreCase("hello"))
					m_Daemon.write(connid, "How are you doing?\r\n>".getBytes());
				else
					m_Daemon.write(connid, ("Unknown command: " + command + "\r\n>").getBytes());
			}
		}
	}

	public void IPDaemon_handleDisconnected(IPDaemon ipdaemon, String connid, String Description, int StatusCode) {
		System.out.println("CONSOLE: disconnected " + connid);
	}

	public void IPDaemon_handleConnectionStatus(IPDaemon ipdaemon, String connid, String ConnectionEvent, String Description, int StatusCode) {
	}

	public void IPDaemon_handleReadyToSend(IPDaemon ipdaemon, String connid) {
	}

	public void IPDaemon_handleError(IPDaemon ipdaemon, String connid, String Description, int ErrorCode) {
	}

	public void IPDaemon_handleDebugInfo(IPDaemon ipdaemon, String connid, String DebugInfo) {
	}

	public static void main(String[] args) {
		new NetLinxConsoleStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 23);
	}
}
