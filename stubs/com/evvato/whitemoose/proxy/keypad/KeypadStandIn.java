// STAND-IN for an AMX-style keypad (a device, not rebuilt here): see the class comment.
package com.evvato.whitemoose.proxy.keypad;

import com.draravo.util.ByteBuffer;
import com.evvato.whitemoose.proxy.communications.FIELDID;
import com.evvato.whitemoose.proxy.communications.MSGID;
import com.evvato.whitemoose.proxy.communications.MSGTYPE;
import com.evvato.whitemoose.proxy.communications.PKMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * STAND-IN for an AMX-style keypad (a device that is not rebuilt here): a TCP server that speaks
 * the PK protocol (PKMessage) to the proxy and answers what it is asked from its own small model:
 * a name, RMS server, serial number, a few buttons "[id]Name" and one device, a projector with
 * two statuses and two commands. It prints the button presses and device commands it receives.
 * Typed lines: "status <index> <value>" reports a status of the projector, "offline" drops the link
 * and refuses connections, "online" takes them again.
 */
public class KeypadStandIn extends Thread {
	private static final int TYPE = MSGTYPE.KEYPAD;

	public String m_Name = "Boardroom Keypad";
	public String m_RMSServer = " ";						// " ": the proxy's default RMS server
	public String m_Serial = "KP-0001";
	public String m_Location = "Floor 2";
	public String m_Owner = "Facilities";
	public String[] m_Buttons = {"[11]Projector On", "[12]Projector Off", "[13]Screen Down"};
	public String[] m_DeviceInfo = {"Epson", "EB-2250U", "Projector", "Room"};
	public String[] m_StatusNames = {"Power", "Lamp Hours"};
	public String[] m_StatusValues = {"Off", "1200"};
	public String[] m_StatusMatches = {"Off|On", ""};
	public String[] m_CommandNames = {"Power On", "Power Off"};
	public String[] m_CommandStrings = {"PWR ON", "PWR OFF"};
	public Vector m_Received = new Vector();				// "BUTTON_PRESS 1 Projector On", "DEVICE_COMMAND 1 2 Power Off"

	private InetAddress m_Address;
	private int m_Port;
	private ServerSocket m_Server;
	private Socket m_Client;

	public KeypadStandIn(InetAddress address, int port) throws IOException {
		m_Address = address;
		m_Port = port;
		setDaemon(true);
		online();
	}

	/** Takes connections again. */
	public synchronized void online() throws IOException {
		if (m_Server == null)
			m_Server = new ServerSocket(m_Port, 5, m_Address);
	}

	/** Drops the link and refuses connections. */
	public synchronized void offline() throws IOException {
		if (m_Server != null)
			m_Server.close();
		m_Server = null;
		if (m_Client != null)
			m_Client.close();
	}

	public void run() {
		while (true) {
			try {
				ServerSocket server;
				synchronized (this) {
					server = m_Server;
				}
				if (server == null) {
					Thread.sleep(100);
					continue;
				}
				Socket client = server.accept();
				synchronized (this) {
					m_Client = client;
				}
				log("CONNECTED " + client.getInetAddress().getHostAddress());
				serve(client);
			} catch (Exception ex) {
			}
		}
	}

	private void serve(Socket client) throws IOException {
		ByteBuffer rx = new ByteBuffer();
		byte[] buf = new byte[4096];
		InputStream in = client.getInputStream();
		try {
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				rx.append(buf, 0, n);
				PKMessage msg = new PKMessage(rx.toByteArray(), 0);
				while (msg.getIsValid()) {
					handle(msg);
					rx = rx.substring(msg.getBufferPos() + 1);
					msg = new PKMessage(rx.toByteArray(), 0);
				}
			}
		} catch (IOException ex) {
		}
		client.close();
		log("DISCONNECTED");
	}

	private void handle(PKMessage msg) throws IOException {
		switch (msg.getMsgID()) {
			case MSGID.CLIENT_INFO: {
				PKMessage state = new PKMessage(TYPE, MSGID.COMMS_STATE);
				state.AppendField_Value8(FIELDID.STATUS_CODE, 0, 0);
				state.AppendField_Text(FIELDID.STATUS_DESCRIPTION, 0, "OK");
				send(state);
				break;
			}
			case MSGID.REQUEST_INFO: {
				PKMessage info = new PKMessage(TYPE, MSGID.KEYPAD_INFO);
				info.AppendField_Text(FIELDID.KEYPAD_NAME, 0, m_Name);
				info.AppendField_Text(FIELDID.KEYPAD_MODEL, 0, "Keypad stand-in");
				info.AppendField_Value8(FIELDID.BUTTON_COUNT, 0, m_Buttons.length);
				info.AppendField_Value8(FIELDID.INPUT_PORT_COUNT, 0, 0);
				info.AppendField_Value8(FIELDID.DEVICE_COUNT, 0, 1);
				info.AppendField_Text(FIELDID.RMS_SERVER, 0, m_RMSServer);
				info.AppendField_Text(FIELDID.CLIENT_SERIAL, 0, m_Serial);
				info.AppendField_Text(FIELDID.CLIENT_SOFTVERSION, 0, "1.0.0");
				info.AppendField_Text(FIELDID.CLIENT_HARDVERSION, 0, "1.0");
				info.AppendField_Text(FIELDID.CLIENT_LOCATION, 0, m_Location);
				info.AppendField_Text(FIELDID.CLIENT_OWNER, 0, m_Owner);
				info.AppendField_Value8Array(FIELDID.CLIENT_TIMEZONE, 0, new int[] {0, 1});
				send(info);
				break;
			}
			case MSGID.REQUEST_DETAIL:
				if (msg.GetField_Value8(0) == 0) {
					PKMessage detail = new PKMessage(TYPE, MSGID.KEYPAD_DETAIL);
					for (int n = 0; n < m_Buttons.length; n++)
						detail.AppendField_Text(FIELDID.BUTTON_NAME, n + 1, m_Buttons[n]);
					send(detail);
					send(new PKMessage(TYPE, MSGID.KEYPAD_DETAIL));
				} else {
					PKMessage detail = new PKMessage(TYPE, MSGID.DEVICE_DETAIL);
					detail.AppendField_Value8(FIELDID.KEYPADDEVICEID, 0, 1);
					detail.AppendField_Text(FIELDID.DEVICE_MANUFACTURER, 0, m_DeviceInfo[0]);
					detail.AppendField_Text(FIELDID.DEVICE_MODEL, 0, m_DeviceInfo[1]);
					detail.AppendField_Text(FIELDID.DEVICE_TYPE, 0, m_DeviceInfo[2]);
					detail.AppendField_Text(FIELDID.DEVICE_LOCATION, 0, m_DeviceInfo[3]);
					for (int n = 0; n < m_StatusNames.length; n++) {
						detail.AppendField_Text(FIELDID.DEVICE_STATUS_NAME, n + 1, m_StatusNames[n]);
						detail.AppendField_Text(FIELDID.DEVICE_STATUS_VALUE, n + 1, m_StatusMatches[n]);
					}
					for (int n = 0; n < m_CommandNames.length; n++) {
						detail.AppendField_Text(FIELDID.DEVICE_COMMAND_NAME, n + 1, m_CommandNames[n]);
						detail.AppendField_Text(FIELDID.DEVICE_CMD_STRING, n + 1, m_CommandStrings[n]);
					}
					send(detail);
					send(new PKMessage(TYPE, MSGID.DEVICE_DETAIL));
				}
				break;
			case MSGID.REQUEST_STATUS:
				for (int n = 0; n < m_StatusValues.length; n++)
					status(n + 1, m_StatusValues[n]);
				break;
			case MSGID.PING:
				send(new PKMessage(TYPE, MSGID.PONG));
				break;
			case MSGID.BUTTON_PRESS:
				log("BUTTON_PRESS " + msg.GetField_Value8(0) + " " + msg.GetField_Text(1));
				break;
			case MSGID.DEVICE_COMMAND:
				log("DEVICE_COMMAND " + msg.GetField_Value8(0) + " " + msg.GetField_Value8(1) + " " + msg.GetField_Text(2));
				break;
			default:
				break;
		}
	}

	/** Reports a status of the projector (device 1). */
	public void status(int index, String value) throws IOException {
		m_StatusValues[index - 1] = value;
		PKMessage status = new PKMessage(TYPE, MSGID.DEVICE_STATUS);
		status.AppendField_Value8(FIELDID.KEYPADDEVICEID, 0, 1);
		status.AppendField_Text(FIELDID.DEVICE_STATUS_VALUE, index, value);
		send(status);
	}

	/** Reports the colour of a button (KEYPAD_STATUS). */
	public void buttonColour(int index, int red, int green, int blue) throws IOException {
		PKMessage status = new PKMessage(TYPE, MSGID.KEYPAD_STATUS);
		status.AppendField_Value8Array(FIELDID.BUTTON_COLOUR, index, new int[] {red, green, blue});
		send(status);
	}

	private synchronized void send(PKMessage msg) throws IOException {
		if (m_Client != null && !m_Client.isClosed()) {
			OutputStream out = m_Client.getOutputStream();
			out.write(msg.Serialize());
			out.flush();
		}
	}

	private void log(String line) {
		m_Received.add(line);
		System.out.println("KEYPAD: " + line);
	}

	/** Arguments: [port [address [serial]]], by default 1320 on 127.0.0.1. */
	public static void main(String[] args) throws IOException {
		KeypadStandIn keypad = new KeypadStandIn(InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1"),
				args.length > 0 ? Integer.parseInt(args[0]) : 1320);
		if (args.length > 2)
			keypad.m_Serial = args[2];
		keypad.start();
		System.out.println("KEYPAD: stand-in listening on " + keypad.m_Address.getHostAddress() + ":" + keypad.m_Port);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+", 3);
			if (words.length == 3 && words[0].equals("status"))
				keypad.status(Integer.parseInt(words[1]), words[2]);
			else if (words[0].equals("offline"))
				keypad.offline();
			else if (words[0].equals("online"))
				keypad.online();
			else if (line.trim().length() > 0)
				System.out.println("KEYPAD: commands are: status <index> <value>, offline, online");
		}
		try {
			keypad.join();
		} catch (InterruptedException ex) {
		}
	}
}
