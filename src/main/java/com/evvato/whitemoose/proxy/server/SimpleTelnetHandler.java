/*
 * Serves one telnet connection per thread. The handler registers itself in a static list shared by
 * all connections, sends a greeting, then reads lines as commands until the client quits or the
 * stream ends. LogMessage is the single output path: it walks the shared list, writes unforced
 * lines to every client that turned messages on, and sends forced replies only to the calling
 * client. On exit the socket is closed and the handler is removed from the list.
 */
package com.evvato.whitemoose.proxy.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Locale;
import java.util.Vector;

public class SimpleTelnetHandler extends Thread {
	/**
	 * Every live connection; adds, removes and broadcasts all synchronize on this Vector itself.
	 */
	static Vector handlers = new Vector(10);
	/**
	 * Set by 'msg on'; only clients with this set receive unforced log lines.
	 */
	private boolean msgon = false;
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;
	private String _ver="unknown";
	
	
	public void setVersion(String version) {
		_ver = version;
	}

	public SimpleTelnetHandler(Socket socket, String version) throws IOException {
		_ver = version;
		this.socket = socket;
		this.in = new BufferedReader(new InputStreamReader(this.socket
				.getInputStream()));
		this.out = new PrintWriter(new OutputStreamWriter(this.socket
				.getOutputStream()));

	}

	public void LogMessage(String Message, boolean forceoutput) {
		int i = 0;
		synchronized (handlers) {
			while (i < handlers.size()) {
				SimpleTelnetHandler handler = (SimpleTelnetHandler) handlers
						.elementAt(i);
				// a forced line, the answer to a command, goes to this client alone
				if ((handler.msgon == true) || (forceoutput && handler == this)) {
					// Each line gets a trailing carriage return ahead of println's own line
					// ending.
					handler.out.println(Message + "\r".toString());
				}
				// Every handler in the list is flushed, including ones that received nothing this
				// time.
				handler.out.flush();
				i++;
			}
		}
	}

	public void run() {

		boolean lOkToRun = false;
		try {
			synchronized (handlers) {
				handlers.addElement(this);
				out.println("Welcome to AMX CP-RMS\r");
				out.println("=====================\r\r");
				out.flush();
				lOkToRun = true;
			}
			while (lOkToRun) {
				if (in != null) {
					try {
						String s = in.readLine();
						if (s != null) // if the connection was reset this value
										// can be null
						{
							// treat the line as a command
							boolean lValidCommand = false;
							// A command must match exactly apart from letter case; lines are not
							// trimmed, so trailing spaces make a command unknown.
							if (s.equalsIgnoreCase("exit")) {
								lOkToRun = false;
								lValidCommand = true;
							}
							if (s.equalsIgnoreCase("quit")) {
								lOkToRun = false;
								lValidCommand = true;
							}

							if (s.equalsIgnoreCase("msg on")) {
								this.msgon = true;
								LogMessage("Logging is on", true);
								lValidCommand = true;
							}
							if (s.equalsIgnoreCase("msg off")) {
								LogMessage("Logging is off", true);
								this.msgon = false;
								lValidCommand = true;
							}
							if (s.equalsIgnoreCase("version")) {
								lValidCommand = true;
								LogMessage(_ver, true);
							}
							if (s.equalsIgnoreCase("ver")) {
								LogMessage(_ver, true);
								lValidCommand = true;
							}
							if (s.equalsIgnoreCase("help")) {
								LogMessage(
										"Available Commands: exit, msg on|off, ver",
										true);
								lValidCommand = true;
							}
							if (s.equalsIgnoreCase("locale")) {
								LogMessage(Locale.getDefault().toString(),
										true);
								lValidCommand = true;
							}

							if (!lValidCommand) {
								LogMessage("Please retype command", true);
							}
						} else {
							lOkToRun = false;
						}
					} catch (IOException ioin) {
						lOkToRun = false;
					}
				}
			}
		} catch (Exception io2) {
			LogMessage(io2.getMessage(), true);
		} finally {
			// Closing and unregistering run whatever ended the loop; the removal sits in an inner
			// finally, so it still runs if a close throws.
			try {
				in.close();
				out.close();
				socket.close();
			} catch (IOException ioe) {
			} finally {
				synchronized (handlers) {
					handlers.removeElement(this);
				}
			}
		}
	}
}
