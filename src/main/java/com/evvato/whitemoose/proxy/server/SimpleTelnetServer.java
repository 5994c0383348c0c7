/*
 * Accepts telnet connections on the configured port in an endless loop and starts one handler
 * thread per client. Log lines are forwarded to clients through the most recently created handler.
 */
package com.evvato.whitemoose.proxy.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SimpleTelnetServer extends Thread {
	ServerSocket serverSocket = null;
	Socket socket = null;
	int m_port = 23; // telnet port is default
	String _ver="unknown";
	SimpleTelnetHandler handler = null;

	public SimpleTelnetServer(int port, String version) {
		this.m_port = port;
		_ver = version;
	}

	public void run() {
		try {
			this.serverSocket = new ServerSocket(this.m_port);
			while (true) 
			{
				socket = serverSocket.accept();
				handler = new SimpleTelnetHandler(socket,_ver);
				handler.start();

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

	}

	public void LogMessage(String Message, boolean forceoutput) {
		if (handler != null) {
			// Going through any one handler reaches all clients because the handler list is
			// static; nothing is sent before the first connection.
			handler.LogMessage("SVR: " + Message, forceoutput);
		}

	}

}
