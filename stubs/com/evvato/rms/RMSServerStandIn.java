// STAND-IN for an RMS server (a server, not rebuilt here): see the class comment.
package com.evvato.rms;

import com.draravo.util.ByteBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * STAND-IN for an RMS server (a server that is not rebuilt here): just enough of one to let
 * RMSClient run against it on this machine. It listens on port 3839, answers a login (5) with
 * ProductInfo (7), RoomDetail (261) and RoomInformation (262), keeps what a client registers
 * (devices 512, parameters 513, values 514, the ConnectLinx checksum 266 and XML 264, asked for
 * with 263), answers pings and the appointment list request (768 -> 769), and takes typed lines:
 * "preset <action id>" sends a preset execute (267) to every client, "appointment <action id>"
 * adds an appointment for the current minute and tells the clients (772).
 * Packets are built and read with RMSCommunications.RMSProtocol. It prints one line for each thing it is told.
 */
public class RMSServerStandIn extends Thread implements RMSCommunications {
	public Hashtable m_Devices = new Hashtable();		// "D:P:S" -> name
	public Hashtable m_Values = new Hashtable();		// "D:P:S name" -> value
	public Vector m_Log = new Vector();					// the lines printed
	public String m_ConnectLinxXML = "";
	private Vector m_Appointments = new Vector();		// String[] {id, action id}
	private Vector m_Clients = new Vector();
	private ServerSocket m_Server;
	private int m_Sequence = 1;

	public RMSServerStandIn(int port) throws IOException {
		m_Server = new ServerSocket(port);
		setDaemon(true);
	}

	public void run() {
		try {
			while (true) {
				final Socket client = m_Server.accept();
				m_Clients.add(client);
				new Thread() {
					public void run() { serve(client); }
				}.start();
			}
		} catch (IOException ex) {
		}
	}

	private void serve(Socket client) {
		ByteBuffer rx = new ByteBuffer();
		byte[] buf = new byte[8192];
		try {
			InputStream in = client.getInputStream();
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				rx.append(buf, 0, n);
				int start = rx.indexof(RMSProtocol.HEADERSTART);
				while (start >= 0 && rx.length() >= start + 23) {
					int type = RMSProtocol.Decode_16bitValue(rx.substring(start + 19, start + 22));
					int len = RMSProtocol.Decode_16bitValue(rx.substring(start + 7, start + 10));
					if (rx.length() < start + 23 + len)
						break;
					handle(client, type, decode(rx.substring(start + 23, start + 23 + len)));
					rx = rx.substring(start + 23 + len);
					start = rx.indexof(RMSProtocol.HEADERSTART);
				}
			}
		} catch (IOException ex) {
		}
		m_Clients.remove(client);
		log("DISCONNECTED " + client.getInetAddress().getHostAddress());
	}

	/** The values of a packet's tokens, in order: Integer for E1/E2/E3, String for E5. */
	private Vector decode(ByteBuffer data) {
		Vector values = new Vector();
		BoxedInt next = new BoxedInt(0);
		int pos = 0;
		while (pos < data.length()) {
			int token = data.UByteAt(pos);
			if (token == RMSProtocol.TKN_STRING) {
				values.add(RMSProtocol.Decode_StringValue(data, pos, next));
				pos = next.value;
				continue;
			}
			int size = (token == RMSProtocol.TKN_BYTE) ? 2 : (token == RMSProtocol.TKN_SHORT) ? 3 : 5;
			ByteBuffer value = data.substring(pos, Math.min(pos + size, data.length()));
			values.add(new Integer((size == 2) ? RMSProtocol.Decode_8bitValue(value)
					: (size == 3) ? RMSProtocol.Decode_16bitValue(value) : RMSProtocol.Decode_32bitValue(value)));
			pos += size;
		}
		return values;
	}

	private void handle(Socket client, int type, Vector v) throws IOException {
		switch (type) {
			case RMS_MsgType.Ping:
				send(client, RMS_MsgType.Pong, new ByteBuffer());
				break;
			case RMS_MsgType.NetLinxLoginEX: {
				log("LOGIN room=" + v.get(24) + " owner=" + v.get(25) + " location=" + v.get(26) + " uuid=" + v.get(23));
				ByteBuffer product = new ByteBuffer();
				RMSProtocol.WriteEncodedInteger(1, product);
				RMSProtocol.WriteEncodedString("RMS stand-in", product);
				RMSProtocol.WriteEncodedString("RMS", product);
				RMSProtocol.WriteEncodedString("1.0", product);
				send(client, RMS_MsgType.ProductInformation, product);
				ByteBuffer detail = new ByteBuffer();
				RMSProtocol.WriteEncodedString("Standard", detail);
				RMSProtocol.WriteEncodedInteger(10, detail);
				send(client, RMS_MsgType.RoomDetails, detail);
				ByteBuffer room = new ByteBuffer();
				RMSProtocol.WriteEncodedString((String)v.get(23), room);
				RMSProtocol.WriteEncodedString((String)v.get(24), room);
				RMSProtocol.WriteEncodedString((String)v.get(25), room);
				RMSProtocol.WriteEncodedString((String)v.get(26), room);
				RMSProtocol.WriteEncodedInteger(((Integer)v.get(27)).intValue(), room);
				send(client, RMS_MsgType.RoomInformation, room);
				break;
			}
			case RMS_MsgType.RegisterDevice:
				m_Devices.put(dps(v), v.get(9));
				log("DEVICE " + dps(v) + " " + v.get(9));
				break;
			case RMS_MsgType.RegisterParam:
				m_Values.put(dps(v) + " " + v.get(3), v.get(14));
				log("PARAM " + dps(v) + " " + v.get(3) + " = " + v.get(14));
				break;
			case RMS_MsgType.ParameterSetValue:
				m_Values.put(dps(v) + " " + v.get(3), v.get(5));
				log("VALUE " + dps(v) + " " + v.get(3) + " = " + v.get(5));
				break;
			case RMS_MsgType.ConnectLinxFileChecksum:		// ConnectLinx checksum: ask for the file
				log("CONNECTLINX checksum " + v.get(0));
				send(client, RMS_MsgType.ConnectLinxRequestFile, new ByteBuffer());
				break;
			case RMS_MsgType.ConnectLinxFileChunk:		// ConnectLinx file chunk at its position, an empty one ends it
				if (((String)v.get(1)).length() > 0)
					m_ConnectLinxXML = m_ConnectLinxXML.substring(0, Math.min(((Integer)v.get(0)).intValue(), m_ConnectLinxXML.length())) + v.get(1);
				else
					log("CONNECTLINX xml " + m_ConnectLinxXML.length() + " bytes");
				break;
			case RMS_MsgType.GetAppointments:
				sendAppointments(client);
				break;
			default:
				break;
		}
	}

	private static String dps(Vector v) {
		return v.get(0) + ":" + v.get(1) + ":" + v.get(2);
	}

	private void sendAppointments(Socket client) throws IOException {
		Calendar now = Calendar.getInstance();
		ByteBuffer data = new ByteBuffer();
		for (int n = 0; n < 6; n++)
			RMSProtocol.WriteEncodedInteger(0, data);
		RMSProtocol.WriteEncodedChar(0, data);
		RMSProtocol.WriteEncodedInteger(0, data);					// monthly summaries
		RMSProtocol.WriteEncodedInteger(m_Appointments.size(), data);
		for (int n = 0; n < m_Appointments.size(); n++) {
			String[] ap = (String[])m_Appointments.get(n);
			RMSProtocol.WriteEncodedLong(Integer.parseInt(ap[0]), data);
			for (int end = 0; end < 2; end++) {
				RMSProtocol.WriteEncodedInteger(now.get(Calendar.YEAR), data);
				RMSProtocol.WriteEncodedInteger(now.get(Calendar.MONTH) + 1, data);
				RMSProtocol.WriteEncodedInteger(now.get(Calendar.DAY_OF_MONTH), data);
				RMSProtocol.WriteEncodedInteger(Integer.parseInt(ap[2]), data);
				RMSProtocol.WriteEncodedInteger(Integer.parseInt(ap[3]) + end, data);
				RMSProtocol.WriteEncodedInteger(0, data);
			}
			RMSProtocol.WriteEncodedString("Meeting " + ap[0], data);
			RMSProtocol.WriteEncodedString("", data);
			RMSProtocol.WriteEncodedString("RMS stand-in", data);
			RMSProtocol.WriteEncodedString("", data);
			RMSProtocol.WriteEncodedBool(false, data);
			RMSProtocol.WriteEncodedString(preset(ap[1]), data);
			RMSProtocol.WriteEncodedString("", data);
			RMSProtocol.WriteEncodedString("", data);
			RMSProtocol.WriteEncodedBool(true, data);
			data.append(new byte[3]);								// the 3 bytes the client skips
		}
		send(client, RMS_MsgType.AppointmentList, data);
		log("APPOINTMENTS " + m_Appointments.size());
	}

	private static String preset(String actionId) {
		return "Preset " + actionId + ",<action><id>" + actionId + "</id></action>";
	}

	/** Sends a preset execute (267) for the action id to every client. */
	public void preset(int actionId) throws IOException {
		ByteBuffer data = new ByteBuffer();
		RMSProtocol.WriteEncodedString(preset(Integer.toString(actionId)), data);
		for (int n = 0; n < m_Clients.size(); n++)
			send((Socket)m_Clients.get(n), RMS_MsgType.ConnectLinxPresetExecute, data);
		log("PRESET " + actionId);
	}

	/** Adds an appointment for the current minute that runs the action id, and tells every client (772). */
	public void appointment(int actionId) throws IOException {
		Calendar now = Calendar.getInstance();
		m_Appointments.add(new String[] {Integer.toString(m_Appointments.size() + 1), Integer.toString(actionId),
				Integer.toString(now.get(Calendar.HOUR_OF_DAY)), Integer.toString(now.get(Calendar.MINUTE))});
		for (int n = 0; n < m_Clients.size(); n++)
			send((Socket)m_Clients.get(n), RMS_MsgType.AppointmentsChanged, new ByteBuffer());
		log("APPOINTMENT " + m_Appointments.size() + " action " + actionId);
	}

	private synchronized void send(Socket client, int type, ByteBuffer data) throws IOException {
		RMSPacket packet = new RMSPacket();
		packet.SequenceNumber = m_Sequence++;
		packet.MessageType = type;
		packet.MessageData = data.toByteArray();
		packet.DataLength = packet.MessageData.length;
		OutputStream out = client.getOutputStream();
		out.write(RMSProtocol.CreatePacketWithHeader(packet));
		out.flush();
	}

	private void log(String line) {
		m_Log.add(line);
		System.out.println("RMS: " + line);
	}

	public static void main(String[] args) throws IOException {
		RMSServerStandIn server = new RMSServerStandIn(RMSProtocol.RMSPORT);
		server.start();
		System.out.println("RMS: stand-in listening on " + RMSProtocol.RMSPORT);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (words.length == 2 && words[0].equals("preset"))
				server.preset(Integer.parseInt(words[1]));
			else if (words.length == 2 && words[0].equals("appointment"))
				server.appointment(Integer.parseInt(words[1]));
			else if (line.trim().length() > 0)
				System.out.println("RMS: commands are: preset <action id>, appointment <action id>");
		}
		// no more input: keep serving
		try {
			server.join();
		} catch (InterruptedException ex) {
		}
	}
}
